/*
 * Wraps the platform WebView CookieManager as one shared instance and passes cookie-removal events
 * on to registered listeners. Every operation fetches the manager afresh, and it does nothing or
 * returns null if that lookup throws. Clearing runs asynchronously. The platform callback logs the
 * result and then notifies every listener except the one passed as the requester, so a caller is
 * not told of its own clear.
 */
package us.zoom.hybrid.safeweb;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import java.util.HashSet;
import java.util.Set;

import us.zoom.proguard.ExceptionReporter;
import us.zoom.proguard.LogUtil;

public final class ZmCookiesManagerWrapper {
   private static final String TAG = "ZmCookiesManagerWrapper";
   /**
    * Guarded by this object's lock: add, remove and both notify methods are synchronized, so
    * iteration never overlaps a change made from another thread.
    */
   private final Set<ZmCookiesManagerWrapper.CookieListener> listeners = new HashSet<>();

   /**
    * Returns null instead of throwing when the manager cannot be obtained, and every caller checks
    * for that.
    */
   private CookieManager getCookieManager() {
      try {
         return CookieManager.getInstance();
      } catch (Exception e) {
         LogUtil.error(TAG, "get cookie manager failed");
         return null;
      }
   }

   public static ZmCookiesManagerWrapper getInstance() {
      return ZmCookiesManagerWrapper.InstanceHolder.INSTANCE;
   }

   public synchronized void addListener(ZmCookiesManagerWrapper.CookieListener listener) {
      this.listeners.add(listener);
   }

   public void clearAllCookies() {
      this.clearAllCookies(null);
   }

   /**
    * fromWho is skipped when listeners are notified; passing null, as the no-argument overload
    * does, notifies all of them because equals(null) is false.
    */
   public void clearAllCookies(ZmCookiesManagerWrapper.CookieListener fromWho) {
      CookieManager cookieManager = this.getCookieManager();
      if (cookieManager != null) {
         // Returns at once; the callback runs after the platform finishes removing, and listeners
         // are notified whatever value it reports.
         cookieManager.removeAllCookies(
            new ValueCallback<Boolean>() {
               @Override
               public void onReceiveValue(Boolean value) {
                  LogUtil.info(TAG, "removeAllCookies ==> value:" + value);
                  ZmCookiesManagerWrapper.this.notifyAllCleared(ZmCookiesManagerWrapper.CookieType.ALL, fromWho);
               }
            }
         );
      }
   }

   public void clearSessionCookies() {
      this.clearSessionCookies(null);
   }

   /**
    * Works like clearAllCookies but only for session cookies; listeners get
    * onSessionCookiesRemoved with CookieType.SESSION.
    */
   public void clearSessionCookies(ZmCookiesManagerWrapper.CookieListener fromWho) {
      CookieManager cookieManager = this.getCookieManager();
      if (cookieManager != null) {
         cookieManager.removeSessionCookies(
            new ValueCallback<Boolean>() {
               @Override
               public void onReceiveValue(Boolean value) {
                  LogUtil.info(TAG, "removeSessionCookies ==> value:" + value);
                  ZmCookiesManagerWrapper.this.notifySessionCleared(ZmCookiesManagerWrapper.CookieType.SESSION, fromWho);
               }
            }
         );
      }
   }

   public String getCookie(String url) {
      CookieManager cookieManager = this.getCookieManager();
      return cookieManager == null ? null : cookieManager.getCookie(url);
   }

   public void flushCookies() {
      CookieManager cookieManager = this.getCookieManager();
      if (cookieManager != null) {
         try {
            // Persists in-memory cookies to storage; any failure is reported rather than passed to
            // the caller.
            cookieManager.flush();
         } catch (Exception e) {
            ExceptionReporter.report(e);
         }
      }
   }

   // Called once all cookies are removed; skips the listener that asked for the removal.
   private synchronized void notifyAllCleared(ZmCookiesManagerWrapper.CookieType type, ZmCookiesManagerWrapper.CookieListener fromWho) {
      for (ZmCookiesManagerWrapper.CookieListener listener : this.listeners) {
         if (listener.equals(fromWho)) {
            continue;
         }
         listener.onAllCookiesRemoved(type);
      }
   }

   // Called once the session cookies are removed; skips the listener that asked for the removal.
   private synchronized void notifySessionCleared(ZmCookiesManagerWrapper.CookieType type, ZmCookiesManagerWrapper.CookieListener fromWho) {
      for (ZmCookiesManagerWrapper.CookieListener listener : this.listeners) {
         if (listener.equals(fromWho)) {
            continue;
         }
         listener.onSessionCookiesRemoved(type);
      }
   }

   public void setCookie(String url, String value) {
      CookieManager cookieManager = this.getCookieManager();
      if (cookieManager != null) {
         // Turns cookie acceptance on before every write and leaves it on afterwards.
         cookieManager.setAcceptCookie(true);
         cookieManager.setCookie(url, value);
      }
   }

   public synchronized void removeListener(ZmCookiesManagerWrapper.CookieListener listener) {
      this.listeners.remove(listener);
   }

   private ZmCookiesManagerWrapper() {
   }

   /**
    * The holder class defers building the instance until getInstance first touches it, and class
    * loading ensures it is created only once.
    */
   private static class InstanceHolder {
      private static final ZmCookiesManagerWrapper INSTANCE = new ZmCookiesManagerWrapper();
   }

   public interface CookieListener {
      void onAllCookiesRemoved(ZmCookiesManagerWrapper.CookieType type);

      void onSessionCookiesRemoved(ZmCookiesManagerWrapper.CookieType type);
   }

   public static enum CookieType {
      SESSION, ALL
   }
}

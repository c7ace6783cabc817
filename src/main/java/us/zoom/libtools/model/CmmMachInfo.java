/*
 * Keeps one shared snapshot of process memory statistics and exposes its figures, returning 0 or
 * null for each while no snapshot is set. build replaces the snapshot on the shared instance, and
 * later reads see the new values.
 */
package us.zoom.libtools.model;

import android.os.Debug.MemoryInfo;

import us.zoom.proguard.StringBuilderHelper;
import us.zoom.proguard.StringToIntUtil;

public class CmmMachInfo {
   private static final CmmMachInfo instance = new CmmMachInfo();
   private MemoryInfo memoryInfo = new MemoryInfo();

   private CmmMachInfo() {
   }

   public static synchronized CmmMachInfo getInstance() {
      return instance;
   }

   public CmmMachInfo build(MemoryInfo info) {
      // Writes to the static instance rather than this; both are the same object because the
      // constructor is private.
      instance.memoryInfo = info;
      return instance;
   }

   public String getMemoryStat(String key) {
      return this.memoryInfo == null ? null : this.memoryInfo.getMemoryStat(key);
   }

   public long getProcessMemUsage() {
      return this.memoryInfo == null ? 0L : this.memoryInfo.getTotalPss();
   }

   public int getSummaryCode() {
      try {
         // A missing or unparsable summary.code stat yields the default 0; anything thrown is
         // passed to the default uncaught handler, and 0 is returned.
         return this.memoryInfo == null ? 0 : StringToIntUtil.parseInt(this.memoryInfo.getMemoryStat("summary.code"), 0);
      } catch (Throwable e) {
         Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
         return 0;
      }
   }

   public int getTotalPrivateClean() {
      return this.memoryInfo == null ? 0 : this.memoryInfo.getTotalPrivateClean();
   }

   public int getTotalPrivateDirty() {
      return this.memoryInfo == null ? 0 : this.memoryInfo.getTotalPrivateDirty();
   }

   public int getTotalPss() {
      return this.memoryInfo == null ? 0 : this.memoryInfo.getTotalPss();
   }

   public int getTotalSwappablePss() {
      return this.memoryInfo == null ? 0 : this.memoryInfo.getTotalSwappablePss();
   }

   public int getTotalUss() {
      // Unique set size is private clean plus private dirty, for example 1000 + 2500 = 3500.
      return this.getTotalPrivateClean() + this.getTotalPrivateDirty();
   }

   public int getUnknown() {
      // Total PSS less the snapshot's otherPrivateDirty, for example 8000 − 1200 = 6800.
      return this.memoryInfo == null ? 0 : this.memoryInfo.getTotalPss() - this.memoryInfo.otherPrivateDirty;
   }

   @Override
   public String toString() {
      return StringBuilderHelper.newBuilder("CmmMachInfo{TotalPss=").append(this.getTotalPss()).append(", SummaryCode=").append(this.getSummaryCode()).append('}').toString();
   }
}

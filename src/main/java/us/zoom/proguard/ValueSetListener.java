/*
 * Callback for a chosen country code; the second form also says whether the choice is for SIP.
 */
package us.zoom.proguard;

public interface ValueSetListener {
    public void onValueSet(String countryCode);
    public void onValueSetWithFlag(String countryCode, boolean isSip);
}

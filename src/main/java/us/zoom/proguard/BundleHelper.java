/*
 * Packs a phone number and country code into fragment arguments, and routes a picked country code
 * back to the fragment that showed the picker: its parent fragment, or else its activity.
 */
package us.zoom.proguard;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class BundleHelper {
    public static final String ARG_PHONE_NUMBER = "phoneNumber";
    public static final String ARG_COUNTRY_CODE = "countryCode";
    /**
     * Same key as ARG_COUNTRY_CODE, but results read it as a String while arguments store it as an
     * int.
     */
    public static final String RESULT_COUNTRY_CODE = "countryCode";
    public static final String RESULT_IS_SIP = "isSip";

    public static void fillArguments(Bundle args, String phoneNumber, int countryCode) {
        args.putString(ARG_PHONE_NUMBER, phoneNumber);
        args.putInt(ARG_COUNTRY_CODE, countryCode);
    }

    /** Hands a picked country code to the fragment or activity that showed fragment, if it is a ValueSetListener. */
    public static void sendResult(Fragment fragment, Bundle result) {
        // The parent fragment wins over the activity when both exist; a host that is not a
        // ValueSetListener gets nothing.
        Object host = fragment.getParentFragment() != null ? fragment.getParentFragment() : fragment.getActivity();
        if (!(host instanceof ValueSetListener)) {
            return;
        }
        ValueSetListener listener = (ValueSetListener) host;
        String countryCode = result.getString(RESULT_COUNTRY_CODE);
        // A missing isSip flag reads as false and takes the plain onValueSet path.
        if (result.getBoolean(RESULT_IS_SIP)) {
            listener.onValueSetWithFlag(countryCode, true);
        } else {
            listener.onValueSet(countryCode);
        }
    }
}

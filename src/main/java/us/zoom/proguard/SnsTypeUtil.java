/*
 * Names and checks the sign-in type codes. The codes are not contiguous, so only 0, 2, 100 and 101
 * pass isValidSnsType; for example, 1 is rejected although it lies between the Facebook and Google
 * codes.
 */
package us.zoom.proguard;

import android.content.Context;

import us.zoom.videomeetings.R;

/** The ways (sns types) an account signs in: Facebook, Google, work e-mail, SSO. */
public final class SnsTypeUtil {
    public static final int SNS_TYPE_FACEBOOK = 0;
    public static final int SNS_TYPE_GOOGLE = 2;
    public static final int SNS_TYPE_ZOOM = 100;
    public static final int SNS_TYPE_SSO = 101;

    private SnsTypeUtil() {
    }

    public static boolean isValidSnsType(int snsType) {
        return snsType == SNS_TYPE_FACEBOOK || snsType == SNS_TYPE_GOOGLE || snsType == SNS_TYPE_ZOOM
                || snsType == SNS_TYPE_SSO;
    }

    /**
     * Any code without its own case gets the work e-mail name. That includes SNS_TYPE_ZOOM (100)
     * and invalid codes such as 1.
     */
    public static String getSnsTypeName(Context context, int snsType) {
        switch (snsType) {
            case SNS_TYPE_FACEBOOK:
                return context.getString(R.string.zm_sns_facebook);
            case SNS_TYPE_GOOGLE:
                return context.getString(R.string.zm_sns_google);
            case SNS_TYPE_SSO:
                return context.getString(R.string.zm_sns_sso);
            default:
                return context.getString(R.string.zm_sns_work_email);
        }
    }
}

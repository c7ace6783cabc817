package us.zoom.proguard;

import androidx.annotation.DrawableRes;

import us.zoom.videomeetings.R;

public final class SnsIconUtil {
    private SnsIconUtil() {
    }

    /** The icon of the way an account signs in; zm_ic_zoom for a work e-mail. */
    @DrawableRes
    public static int getSnsIconRes(int snsType) {
        switch (snsType) {
            case SnsTypeUtil.SNS_TYPE_FACEBOOK:
                return R.drawable.zm_ic_facebook;
            case SnsTypeUtil.SNS_TYPE_GOOGLE:
                return R.drawable.zm_ic_google;
            case SnsTypeUtil.SNS_TYPE_SSO:
                return R.drawable.zm_ic_sso;
            default:
                return R.drawable.zm_ic_zoom;
        }
    }
}

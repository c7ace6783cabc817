package com.belrozo.videobox;

import us.zoom.libtools.ZmBaseApplication;

public class VideoBoxApplication extends ZmBaseApplication {
}

package us.zoom.feature.qa;

/** The meeting's Q&A screen: shows the fragment its intent names, in the context session its intent names. */
public class ZmQAActivity extends ZmBaseQAActivity {
}

package us.zoom.uicommon.widget.recyclerview;

/** An entry of a quick-search list; the list shows its text (toString). */
public interface SearchItem {
}

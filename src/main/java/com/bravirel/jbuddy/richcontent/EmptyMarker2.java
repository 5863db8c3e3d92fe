package com.bravirel.jbuddy.richcontent;

/**
 * Empty marker type, used only as a constructor parameter of PairListBuilder.
 */
class EmptyMarker2 {}

/*
 * Builds a set of six Hebrew and Yiddish language codes once, each normalised by TextUtils.
 */
package codes

import instrument.util.InstrumentUtils
import jvm.mapping.EpisodePreviewDialog
import text.TextUtils

object CodeSet {

    /**
     * The LinkedHashSet keeps the listed order and keeps one copy of codes that normalise to the
     * same string.
     */
    val codes = InstrumentUtils.listOf(
        arrayOf(
            EpisodePreviewDialog.LANGUAGE_HEBREW,
            EpisodePreviewDialog.LANGUAGE_HEBREW_SHORT,
            EpisodePreviewDialog.LANGUAGE_HEBREW_ISO,
            EpisodePreviewDialog.LANGUAGE_YIDDISH,
            EpisodePreviewDialog.LANGUAGE_YIDDISH_SHORT,
            EpisodePreviewDialog.LANGUAGE_YIDDISH_ISO
        )
    ).mapTo(LinkedHashSet()) { code -> TextUtils.normalize(code) }
}

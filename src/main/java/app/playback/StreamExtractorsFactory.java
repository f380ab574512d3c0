package app.playback;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

/**
 * The extractors for progressive streams and files: the default set, with constant-bitrate
 * seeking for MP3 and ADTS, whose streams carry no index.
 */
public final class StreamExtractorsFactory implements ExtractorsFactory {

    @Override
    public Extractor[] createExtractors() {
        return new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true).createExtractors();
    }
}

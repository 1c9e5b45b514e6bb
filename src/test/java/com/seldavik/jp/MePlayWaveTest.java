package com.seldavik.jp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.media.AudioTrack;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;

public class MePlayWaveTest extends AppTestCase {

    @Test
    public void loadSoundPlaysThePcmThatTheHeaderMeasures() throws Exception {
        InputStream wav = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.beep);
        byte[] file = wav.readAllBytes();
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.write(data, 0, data.length));

        MePlayWave player = new MePlayWave();
        player.loadSound(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.beep));

        assertEquals(file.length - 44, player.pcmlen);
        assertArrayEquals(Arrays.copyOfRange(file, 44, file.length), written.toByteArray());
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, player.at.getPlayState());
    }
}

/*
 * Checks that MePlayWave reads a WAV header and plays what follows it. With the bundled beep, the
 * bytes written to the audio track are exactly the file after its 44-byte header. With a
 * hand-built header, the track takes its channel count, sample rate and sample width from the
 * header fields.
 */
package com.seldavik.jp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.media.AudioFormat;
import android.media.AudioTrack;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class MePlayWaveTest extends AppTestCase {

    @Test
    public void loadSoundPlaysThePcmThatTheHeaderMeasures() throws Exception {
        InputStream wav = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.beep);
        byte[] file = wav.readAllBytes();
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Every write to any AudioTrack is appended here, so afterwards the stream holds all the
        // PCM the player sent.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.write(data, 0, data.length));

        MePlayWave player = new MePlayWave();
        // A fresh stream is opened because the first one has already been read to its end.
        player.loadSound(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.beep));

        // pcmlen is the file size minus the 44-byte header; for a 1044-byte file that is 1000.
        assertEquals(file.length - 44, player.pcmlen);
        assertArrayEquals(Arrays.copyOfRange(file, 44, file.length), written.toByteArray());
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, player.at.getPlayState());
    }

    @Test
    public void loadSoundSetsTheTrackUpAsTheHeaderSays() {
        // The standard little-endian PCM header: RIFF size 36 plus the data size, a 16-byte fmt
        // chunk, format 1, 2 channels, 22050 Hz, byte rate 22050*2, block align 2 and 8 bits per
        // sample, then a data chunk of 400 bytes.
        ByteBuffer wav = ByteBuffer.allocate(44 + 400).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 400).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 2).putInt(22050).putInt(22050 * 2).putShort((short) 2).putShort((short) 8)
                .put("data".getBytes()).putInt(400);

        MePlayWave player = new MePlayWave();
        player.loadSound(new ByteArrayInputStream(wav.array()));

        assertEquals(2, player.at.getChannelCount());
        assertEquals(22050, player.at.getSampleRate());
        // Eight bits per sample maps to the 8-bit PCM encoding.
        assertEquals(AudioFormat.ENCODING_PCM_8BIT, player.at.getAudioFormat());
    }
}

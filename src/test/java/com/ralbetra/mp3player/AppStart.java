/*
 * Runs the whole app on the host. It copies a folder of audio files into the emulated external
 * storage and registers their decoded durations and RIFF tags with the media shadows. It then
 * grants storage permissions, launches WelcomeActivity, and follows every activity and service the
 * app starts until things go quiet. Last, it saves each screen, plus each further page of a pager,
 * as a PNG under target/screens. open fills the screens map in launch order, and the PNG loop
 * walks that map afterwards.
 */
package com.ralbetra.mp3player;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;


import com.ralbetra.mp3player.musicplayer.MusicPlayer.MyApplication;
import com.ralbetra.mp3player.musicplayer.MusicPlayer.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * The host's part of a start (see README): mvn -B test -Dtest=AppStart -Dmusic=FOLDER. Not named
 * *Test, so the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Keyed by simple class name: a second launch of the same activity replaces the stored
     * instance but keeps its first position, since LinkedHashMap keeps the original insertion
     * order.
     */
    private final Map<String, Activity> screens = new LinkedHashMap<>();

    @Test
    public void start() throws Exception {
        String music = System.getProperty("music");
        if (music == null || !new File(music).isDirectory()) {
            throw new IllegalArgumentException("-Dmusic=FOLDER (a folder of audio files)");
        }
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        File[] files = new File(music).listFiles();
        // listFiles returns null on an I/O error, which is treated as an empty folder; subfolders
        // are skipped, not walked.
        for (File source : files == null ? new File[0] : files) {
            if (source.isFile()) {
                File file = new File(storage, source.getName());
                // Files.copy without a replace option throws if storage already holds a file of
                // that name, so the run expects an empty storage directory.
                Files.copy(source.toPath(), file.toPath());
                // Registration uses the copy's path, the one the app meets under storage, while
                // decoding reads the source.
                decodeAsDevice(source, file.getPath());
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        // Granted before the first activity is built, so permission checks pass from the first
        // screen on.
        shadowApp.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
        // Gives each startCommand a rising start id, counted across all services together.
        int starts = 0;
        try {
            open(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
            // The app's threads and timers run in real time: run the main looper beside them
            // until nothing new has opened for 3 s (at most 60 s).
            long quietSince = System.currentTimeMillis(), end = quietSince + 60_000;
            // The 3 s quiet rule only applies once at least one service has started; until then
            // only the 60 s limit ends the loop. For example, a service started at 5 s with
            // nothing after it ends the loop near 8 s.
            while (System.currentTimeMillis() < end
                    && (services.isEmpty() || System.currentTimeMillis() - quietSince < 3000)) {
                // Runs the main-looper tasks due within the next 100 ms of looper time; the sleep
                // then gives the app's real-time threads the same wall time.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
                Intent intent;
                // Drains every activity start recorded since the last pass, and each one restarts
                // the quiet clock.
                while ((intent = shadowApp.getNextStartedActivity()) != null) {
                    quietSince = System.currentTimeMillis();
                    // Null for an intent without a component: no app class can be built for it, so
                    // it is only logged.
                    Class<?> type = appClass(intent);
                    if (type == null) {
                        System.out.println("screen   : " + intent + " (outside the app)");
                    } else {
                        // The intent goes to the controller, so the activity sees the extras it
                        // was started with.
                        open(Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get());
                    }
                }
                // Services are handled after activities in each pass; a service start without a
                // component is dropped without a log line.
                while ((intent = shadowApp.getNextStartedService()) != null) {
                    quietSince = System.currentTimeMillis();
                    Class<?> type = appClass(intent);
                    if (type != null) {
                        // One instance per service, as on a device: a later start reaches it again.
                        services.computeIfAbsent(type, t -> Robolectric.buildService(t.asSubclass(Service.class)).create())
                                .withIntent(intent).startCommand(0, ++starts);
                        System.out.println("service  : " + type.getSimpleName() + " started");
                    }
                }
            }
            // A final idle, so work posted during the last pass has run before the screens are
            // drawn.
            ShadowLooper.idleMainLooper();
            File dir = new File("target/screens");
            dir.mkdirs();
            int n = 0;
            for (Map.Entry<String, Activity> screen : screens.entrySet()) {
                // Numbered in launch order: the second activity opened becomes "02-Name.png", and
                // its page files reuse that number.
                File png = new File(dir, String.format("%02d-%s.png", ++n, screen.getKey()));
                View root = screen.getValue().getWindow().getDecorView();
                save(root, png);
                // A finished activity is still drawn; the label only says whether the app had
                // already closed it.
                System.out.println("screen   : " + screen.getKey()
                        + (screen.getValue().isFinishing() ? " (finished)" : " (open)")
                        + " -> " + png.getPath());
                // A pager's other pages, as a user's swipe shows them.
                ViewPager pager = findPager(root);
                // Page 0 is the shot just saved, so the loop starts at 1; a screen without a pager
                // skips the loop.
                for (int page = 1; pager != null && page < pager.getAdapter().getCount(); page++) {
                    pager.setCurrentItem(page, false);
                    ShadowLooper.idleMainLooper();
                    // page + 1 counts pages from 1 in file names, so the first extra file ends in
                    // "-page2".
                    png = new File(dir, String.format("%02d-%s-page%d.png", n, screen.getKey(), page + 1));
                    save(root, png);
                    System.out.println("screen   : " + screen.getKey() + " page " + (page + 1) + " -> " + png.getPath());
                }
            }
        } finally {
            // The timers are static and outlive this test, so they are cancelled even when the run
            // throws.
            MyApplication.progressTimer.cancel();
            MyApplication.startTimer.cancel();
        }
    }

    /** The app's own class an explicit intent names, else null. */
    private static Class<?> appClass(Intent intent) throws ClassNotFoundException {
        // Class.forName throws, rather than returning null, when the component's class is not on
        // the test classpath.
        return intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
    }

    /** Lets the new screen settle and keeps it for the PNGs. */
    private void open(Activity activity) throws Exception {
        ShadowLooper.idleMainLooper();
        String name = activity.getClass().getSimpleName();
        screens.put(name, activity);
        System.out.println("opened   : " + name);
    }

    /**
     * Depth-first, returning the first ViewPager in child order, so only one pager per screen gets
     * its pages saved.
     */
    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        // The instanceof test ends the loop at once for a plain View, which has no children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewPager pager = findPager(((ViewGroup) view).getChildAt(i));
            if (pager != null) {
                return pager;
            }
        }
        return null;
    }

    private static void save(View root, File png) throws Exception {
        // A view never laid out has size 0, so it falls back to 540 by 960 pixels: the 360 by 640
        // dp of the Config qualifiers at hdpi's 1.5 scale.
        int w = root.getWidth() > 0 ? root.getWidth() : 540, h = root.getHeight() > 0 ? root.getHeight() : 960;
        // Measuring and laying out at exactly that size readies the hierarchy for drawing even if
        // it was never laid out.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect; try-with-resources closes the
            // stream.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Registers what a device's decoders would report for one file: the duration for the player
     * and the retriever, and a RIFF file's INFO title, artist and album. Files the JDK cannot
     * decode are left unregistered: the app then meets them as a device meets unreadable files.
     */
    private static void decodeAsDevice(File source, String path) {
        long ms;
        try (AudioInputStream in = AudioSystem.getAudioInputStream(source)) {
            AudioFormat format = in.getFormat();
            // Frame count divided by frames per second gives seconds. For example, 441000 frames
            // at 44100 frames per second give 10 s, which is 10000 ms.
            ms = (long) (in.getFrameLength() * 1000.0 / format.getFrameRate());
        } catch (Exception e) {
            // Nothing is registered for a skipped file, but its copy stays in storage.
            System.out.println("skipped  : " + source.getName() + " (not decodable here)");
            return;
        }
        DataSource data = DataSource.toDataSource(path);
        // The second MediaInfo value is the preparation delay, here 0, so prepare completes
        // without waiting.
        ShadowMediaPlayer.addMediaInfo(data, new ShadowMediaPlayer.MediaInfo((int) ms, 0));
        // The retriever reports metadata as strings, so the duration is stored as decimal text.
        ShadowMediaMetadataRetriever.addMetadata(data, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        // Only these three INFO ids reach the retriever; other ids found in the file still show in
        // the log line.
        Map<String, Integer> keys = Map.of("INAM", MediaMetadataRetriever.METADATA_KEY_TITLE,
                "IART", MediaMetadataRetriever.METADATA_KEY_ARTIST, "IPRD", MediaMetadataRetriever.METADATA_KEY_ALBUM);
        Map<String, String> tags = riffInfo(source);
        tags.forEach((id, value) -> {
            if (keys.containsKey(id)) {
                ShadowMediaMetadataRetriever.addMetadata(data, keys.get(id), value);
            }
        });
        System.out.println("audio    : " + source.getName() + " " + ms + " ms " + tags.values());
    }

    /** The text fields of a RIFF file's LIST/INFO chunk (empty when there is none). */
    private static Map<String, String> riffInfo(File file) {
        // LinkedHashMap keeps the tags in file order, which the log line prints.
        Map<String, String> info = new LinkedHashMap<>();
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] id = new byte[4];
            in.readFully(id);
            if (!"RIFF".equals(new String(id, StandardCharsets.US_ASCII))) {
                return info;
            }
            // Skips the RIFF size field and form type (bytes 4 to 11) to land on the first chunk.
            in.seek(12);
            // A chunk header is 4 bytes of id plus 4 of size; fewer than 8 bytes left ends the
            // walk.
            while (in.getFilePointer() + 8 <= in.length()) {
                in.readFully(id);
                // RIFF sizes are little-endian, so the big-endian readInt is byte-reversed and
                // masked to unsigned. Chunks are padded to even length: a 13-byte body puts the
                // next chunk 14 bytes on.
                long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL, next = in.getFilePointer() + size + (size & 1);
                String chunk = new String(id, StandardCharsets.US_ASCII);
                if ("LIST".equals(chunk)) {
                    in.readFully(id);
                    // A LIST of any other type is not read; the seek below skips it whole.
                    boolean isInfo = "INFO".equals(new String(id, StandardCharsets.US_ASCII));
                    // Reads subchunks while an 8-byte header still fits before the LIST ends.
                    while (isInfo && in.getFilePointer() + 8 <= next) {
                        in.readFully(id);
                        // Subchunk sizes are little-endian too. A size the file cannot hold makes
                        // the read throw, and the catch keeps the tags read so far.
                        byte[] text = new byte[Integer.reverseBytes(in.readInt())];
                        in.readFully(text);
                        // Odd-length text is followed by one pad byte, skipped to stay aligned.
                        in.skipBytes(text.length & 1);
                        // NUL bytes are removed and the text is trimmed; a repeated id keeps its
                        // last value.
                        info.put(new String(id, StandardCharsets.US_ASCII), new String(text, StandardCharsets.UTF_8).replace("\0", "").trim());
                    }
                }
                // Seeking to the computed end keeps the walk aligned, whatever the inner loop
                // consumed.
                in.seek(next);
            }
        } catch (Exception e) {
            System.out.println("tags     : " + file.getName() + " " + e);
        }
        return info;
    }
}

/*
 * Stores crash session files on disk. It lists report files from three directories in a fixed
 * order, and writes each event as a JSON file inside a per-session directory. Event numbers come
 * from an instance counter, and after each write the directory is trimmed to a maximum count taken
 * from settings. Static helpers read and write whole files as UTF-8 and delete lists of files.
 */
package app.crash;

import android.util.Log;

import androidx.annotation.NonNull;

import encoding.JsonEncoder;

import filter.NameFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import report.ReportEvent;

import settings.SettingsController;
import settings.SettingsProvider;

import sort.FileSorter;

import transform.ReportJsonTransform;

public final class CrashEventStore {

    public static final Charset UTF8 = Charset.forName("UTF-8");
    public static final int maxSessions = 15;

    public static final ReportJsonTransform sessionSerializer = new ReportJsonTransform();
    public static final FileSorter sessionSorter = new FileSorter(5);
    public static final NameFilter fileFilter = new NameFilter(6);

    /**
     * Shared by every persistEvent call on this instance; getAndIncrement gives concurrent calls
     * distinct numbers, and the count restarts at 0 with each new instance.
     */
    public final AtomicInteger sequenceCounter = new AtomicInteger(0);

    public final CrashFileStore fileStore;

    @NonNull
    public final SettingsProvider settingsProvider;

    public CrashEventStore(CrashFileStore fileStore, SettingsController settingsProvider) {
        this.fileStore = fileStore;
        this.settingsProvider = settingsProvider;
    }

    @NonNull
    public static String readFile(@NonNull File file) throws IOException {
        // Reads in 8192-byte chunks until read returns -1 at end of file, so a 20000-byte file
        // takes reads of 8192, 8192 and 3616 bytes. Decoding waits until all bytes are collected,
        // so a multi-byte character split across chunks still decodes correctly.
        byte[] buffer = new byte[8192];
        int count;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (final FileInputStream fin = new FileInputStream(file)) {
            while ((count = fin.read(buffer)) > 0) {
                bos.write(buffer, 0, count);
            }
        }
        return new String(bos.toByteArray(), UTF8);
    }

    public static void writeFile(File file, String contents) throws IOException {
        // FileOutputStream opens without append, so any existing content is replaced;
        // try-with-resources flushes and closes the writer even if write throws.
        try (final OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), UTF8)) {
            writer.write(contents);
        }
    }

    public static void deleteFiles(List<File> files) {
        for (final File f : files) {
            // The boolean result of delete is discarded, so files that cannot be deleted are
            // skipped silently.
            f.delete();
        }
    }

    /**
     * Collects the priority and native report files, sorted together, followed by the sorted normal report files.
     */
    public final ArrayList<File> collectSessionFiles() {
        final ArrayList<File> sortedSessionFiles = new ArrayList<>();
        sortedSessionFiles.addAll(CrashFileStore.safeArrayToList(fileStore.priorityReportsDir.listFiles()));
        sortedSessionFiles.addAll(CrashFileStore.safeArrayToList(fileStore.nativeReportsDir.listFiles()));
        Collections.sort(sortedSessionFiles, sessionSorter);

        final List<File> orderedFiles = CrashFileStore.safeArrayToList(fileStore.reportsDir.listFiles());
        Collections.sort(orderedFiles, sessionSorter);
        // Normal files are sorted on their own and appended, so they always follow every priority
        // and native file, whatever the comparator returns.
        sortedSessionFiles.addAll(orderedFiles);
        return sortedSessionFiles;
    }

    /**
     * Writes an event file for a given session.
     * @param event The event to serialize.
     * @param sessionId The session ID associated with this event.
     * @param includeLogs True if the event file name gets the "_" suffix.
     */
    public final void persistEvent(@NonNull ReportEvent event, @NonNull String sessionId, boolean includeLogs) {
        // Read on each call, so a settings change applies to the next persisted event.
        int maxLoggedExceptionsCount = ((SettingsController) settingsProvider).getSettings().sessionData.maxCustomExceptionEvents;

        final JsonEncoder encoder = ReportJsonTransform.jsonEncoder;
        final StringWriter writer = new StringWriter();
        try {
            encoder.encode(writer, event);
        } catch (IOException ignored) {
        }
        // An IOException during encoding is swallowed, so eventJson may hold partial or empty JSON
        // and is still written.
        final String eventJson = writer.toString();

        final int eventNumber = sequenceCounter.getAndIncrement();

        // Zero-padded to ten digits: number 42 gives "event0000000042", or "event0000000042_" when
        // includeLogs is true.
        final String eventName = "event" + String.format(Locale.US, "%010d", eventNumber) + (includeLogs ? "_" : "");
        try {
            CrashEventStore.writeFile(fileStore.getSessionFile(sessionId, eventName), eventJson);
        } catch (IOException ex) {
            // Write failures are only logged; the trimming below still runs.
            Log.w("FirebaseCrashlytics", "Could not persist event for session " + sessionId, ex);
        }

        // Delete event files of this session beyond the configured maximum.
        final NameFilter eventFilter = new NameFilter(5);
        final File sessionDir = new File(fileStore.sessionsDir, sessionId);
        sessionDir.mkdirs();
        final List<File> events = CrashFileStore.safeArrayToList(sessionDir.listFiles(eventFilter));
        Collections.sort(events, new FileSorter(4));
        int count = events.size();
        for (final File toRemove : events) {
            // Deletes from the front of the sorted list until at most the maximum remain: with 10
            // files and a maximum of 8, the first two are deleted and the loop returns at the
            // third.
            if (count <= maxLoggedExceptionsCount) {
                return;
            }
            CrashFileStore.delete(toRemove);
            count--;
        }
    }
}

/*
 * Tests Logger through a writer that records each output as "name|level|text" in a blocking queue.
 * Entries are read back with timed polls. The tests cover level filtering, the text and JSON
 * formats, output order, hooks limited to their levels, and an Entry from withField being used for
 * more than one call. The assertions fix the exact text layout and level names the formatters must
 * produce.
 */
package com.rentato.android.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentato.android.logger.formmatters.FormatterJson;
import com.rentato.android.logger.formmatters.FormatterText;
import com.rentato.android.logger.formmatters.IFormatter;
import com.rentato.android.logger.hook.HooksLevel;
import com.rentato.android.logger.hook.IHook;
import com.rentato.android.logger.writers.IWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class LoggerTest {
    private final LinkedBlockingQueue<String> written = new LinkedBlockingQueue<>();
    /**
     * Joins the logger name, the level's name and the formatted bytes, decoded with the platform
     * default charset.
     */
    private final IWriter writer = (name, level, data) -> written.add(name + "|" + level.getLevelName() + "|" + new String(data));

    private Logger logger(IFormatter formatter, Level level) {
        return new Logger(writer, formatter, level, new HooksLevel());
    }

    private String next() throws InterruptedException {
        // Waits up to 5 seconds and returns null if nothing was written, which then fails the
        // calling assertion.
        return written.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void writesTextEntryAtOrAboveLevelAndDropsBelow() throws Exception {
        Logger logger = logger(new FormatterText(), Level.Level_Info);
        // Debug is below Info, so this entry is expected never to reach the writer.
        logger.d("Tag", "dropped");
        // A field named "msg" clashes with the message key; the expected line shows it renamed to
        // fields.msg, and the two message arguments joined by a space.
        logger.withField("Cause", "IO exception.").withField("msg", "clash").w("Tag", "Restarting", "tunnel");
        String line = next();
        assertTrue(line, line.startsWith("Tag|warning|time=\""));
        assertTrue(line, line.endsWith(" level=warning msg=\"Restarting tunnel\" Cause=\"IO exception.\" fields.msg=clash"));
        // A short poll confirms the dropped debug entry was not written after the warning.
        assertEquals(null, written.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void writesJsonEntryWithSplitMessageAndTime() throws Exception {
        Logger logger = logger(new FormatterJson(), Level.Level_Verbose);
        logger.withField("k", 1).i("Json", "", "x");
        String line = next();
        // The time value is only checked to start with "2", after field k.
        assertTrue(line, line.startsWith("Json|info|{\"k\":1,\"time\":\"2"));
        // An empty first argument is kept, so msg becomes the JSON array ["","x"] instead of a
        // joined string.
        assertTrue(line, line.contains("\"msg\":[\"\",\"x\"]"));
    }

    @Test
    public void entriesAreWrittenInOrder() throws Exception {
        Logger logger = logger(new FormatterText(), Level.Level_Verbose);
        for (int i = 0; i < 20; i++) {
            // Twenty entries must come back in the order logged, checked by the trailing msg=i.
            logger.v("Order", i);
        }
        for (int i = 0; i < 20; i++) {
            assertTrue(next().endsWith("msg=" + i));
        }
    }

    @Test
    public void hooksFireForTheirLevelsOnly() throws Exception {
        Logger logger = logger(new FormatterText(), Level.Level_Verbose);
        final List<String> fired = new ArrayList<>();
        logger.addHook(new IHook() {
            @Override
            public void fire(Entry entry) {
                fired.add(entry.message);
            }

            @Override
            public Level[] levels() {
                return new Level[]{Level.Level_Error};
            }
        });
        logger.i("Hook", "not hooked");
        logger.e("Hook", "hooked");
        // Waits for both written entries before the hook list is checked.
        next();
        next();
        assertEquals(1, fired.size());
        assertEquals("hooked", fired.get(0));
    }

    @Test
    public void keptEntryLogsEachCallAndNullArgument() throws Exception {
        Logger logger = logger(new FormatterText(), Level.Level_Verbose);
        // The Info hook blocks on this latch for up to 5 seconds, holding the first entry while
        // more are logged.
        final CountDownLatch held = new CountDownLatch(1);
        logger.addHook(new IHook() {
            @Override
            public void fire(Entry entry) {
                try {
                    held.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public Level[] levels() {
                return new Level[]{Level.Level_Info};
            }
        });
        logger.i("Held", "first in line");
        // One Entry kept from withField is used for two calls; each must yield its own line, and
        // the null argument prints as "null".
        Entry kept = logger.withField("k", 1);
        kept.d("Kept", "one");
        kept.w("Kept", "two", null);
        held.countDown();
        // The first line out is the held Info entry, released by countDown.
        next();
        assertTrue(next().startsWith("Kept|debug|"));
        String second = next();
        assertTrue(second, second.startsWith("Kept|warning|") && second.contains("msg=\"two null\""));
    }
}

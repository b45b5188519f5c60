/*
 * Runs the trivia MIDlet inside MicroEmulator's headless runner and checks, job by job, what a
 * phone user would see. Each test presses commands by calling a screen's own commandAction, then
 * polls the Display until the expected screen is current, since screen changes may land later. The
 * tests share state through USHistMIDlet's static mainScreen and midlet fields and through
 * firstCode. startEmulator must run once before any test, and restart starts the MIDlet again
 * before each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The MIDlet's jobs, run in MicroEmulator's Headless runner as the phone would run them. */
public class USHistMIDletTest {
    /**
     * Access code read at the very first start, used later to show it survives restarts in the
     * record store and appears on the registration form.
     */
    static String firstCode;

    @BeforeClass
    public static void startEmulator() throws Exception {
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "USHistMIDlet"});
        // Start-up does not finish inside main, so this polls until the main list exists and is on
        // screen.
        waitFor(() -> USHistMIDlet.mainScreen != null && current() == USHistMIDlet.mainScreen);
        firstCode = USHistMIDlet.mainScreen.config.accessCode;
    }

    /** Each test begins on a new start of the MIDlet, with the record store of the first. */
    @Before
    public void restart() {
        // A fresh instance is started, but the record store from the first start remains, so its
        // access code should carry over.
        new USHistMIDlet().startApp();
        waitFor(() -> current() == USHistMIDlet.mainScreen);
    }

    @Test
    public void startShowsSectionsAndKeepsTheAccessCode() throws Exception {
        List main = (List) current();
        assertEquals("US History Trivia", main.getTitle());
        assertEquals(11, main.size());
        for (int i = 0; i < 11; i++) assertEquals(AppConfig.sectionNames[i], main.getString(i));
        assertFalse(USHistMIDlet.mainScreen.config.isFullVersion());

        // Record 1 of the "USHist1.0" store holds the access code as bytes, and it must match the
        // code from the first start.
        RecordStore store = RecordStore.openRecordStore("USHist1.0", false);
        assertEquals(firstCode, new String(store.getRecord(1)));
        store.closeRecordStore();
        assertEquals(firstCode, USHistMIDlet.mainScreen.config.accessCode);
    }

    @Test
    public void sectionListsItsFirst19ItemsThenMore() {
        PagedListScreen colonial = openSection(0);
        assertEquals("Colonial Period", colonial.getTitle());
        // Nineteen items plus one "more..." row make 20 rows, while Modern Days has only 6 rows
        // with no "more..." at the end.
        assertEquals(20, colonial.size());
        assertEquals("Jamestown Founded", colonial.getString(0));
        assertEquals("more...", colonial.getString(19));

        press(AppConfig.backCommand, colonial);
        PagedListScreen modern = openSection(10);
        assertEquals("Modern Days", modern.getTitle());
        assertEquals(6, modern.size());
        assertFalse("more...".equals(modern.getString(5)));
    }

    @Test
    public void itemShowsTitleAndBodyThenOkReturns() {
        PagedListScreen list = openSection(0);
        Form item = openRow(list, 0);
        assertEquals("US History Trivia", item.getTitle());
        StringItem text = (StringItem) item.get(0);
        assertEquals("Jamestown Founded", text.getLabel());
        // The body starts with a newline and two spaces before the text.
        assertTrue(text.getText().startsWith("\n  In 1607 colonists of the Virginia Company"));

        press(AppConfig.okCommand, item);
        waitFor(() -> current() == list);
    }

    @Test
    public void moreInTrialAsksForAKeyAndRefusesWrongOrEmptyOnes() {
        PagedListScreen list = openSection(0);
        // Row 19 is the "more..." row, and in the trial version it opens Registration instead of
        // the next page.
        Form registration = openRow(list, 19);
        assertEquals("Registration", registration.getTitle());
        assertTrue(((StringItem) registration.get(0)).getText()
                .endsWith("Registration Code is: " + firstCode));
        TextField key = (TextField) registration.get(1);
        // CONSTRAINT_MASK removes modifier flags, so only the base NUMERIC constraint is compared.
        assertEquals(TextField.NUMERIC, key.getConstraints() & TextField.CONSTRAINT_MASK);

        String[] wrongKeys = {"1", ""};
        for (int i = 0; i < wrongKeys.length; i++) {
            key.setString(wrongKeys[i]);
            press(AppConfig.okCommand, registration);
            // After each refused key an alert appears, and the loop then waits until the
            // registration form is current again before the next try.
            waitFor(() -> current() instanceof Alert);
            assertEquals("Invalid Access Key", ((Alert) current()).getString());
            assertFalse(USHistMIDlet.mainScreen.config.isFullVersion());
            waitFor(() -> current() == registration);
        }
        press(AppConfig.backCommand, registration);
        waitFor(() -> current() == list);
    }

    @Test
    public void backClosesTheSectionAndExitEndsTheMidlet() {
        PagedListScreen list = openSection(1);
        press(AppConfig.backCommand, list);
        waitFor(() -> current() == USHistMIDlet.mainScreen);
        // Going back clears the screen's loader.
        assertNull(list.loader);

        press(AppConfig.exitCommand, USHistMIDlet.mainScreen);
        // Exit clears the static midlet field, which also makes current() return null.
        assertNull(USHistMIDlet.midlet);
    }

    @Test
    public void databaseReadsPageByPageAndReportsAMissingSection() {
        AppConfig config = USHistMIDlet.mainScreen.config;
        DatabaseReader reader = new DatabaseReader(config);
        // The first read returns false, and item 18 of that page, its nineteenth, is Bacon's
        // Rebellion.
        assertFalse(reader.readItems());
        assertEquals("Bacon's Rebellion", reader.takeItems()[18].title);
        // The second read returns true, and count shows its page holds 11 items.
        assertTrue(reader.readItems());
        HistoryItem[] second = reader.takeItems();
        assertEquals("Pueblo Revolt", second[0].title);
        assertEquals(11, reader.count);

        // One past the last section index has no database behind it.
        config.selectedSection = AppConfig.sectionNames.length;
        try {
            new DatabaseReader(config).readItems();
            fail("a section without a database was read");
        } catch (RuntimeException e) {
            assertEquals("Cannot access database.", e.getMessage());
        }
    }

    static PagedListScreen openSection(int section) {
        USHistMIDlet.mainScreen.setSelectedIndex(section, true);
        press(AppConfig.okCommand, USHistMIDlet.mainScreen);
        // The title is checked too, so a different list screen that is already current is not
        // mistaken for the one opened.
        waitFor(() -> current() instanceof PagedListScreen
                && current().getTitle().equals(AppConfig.sectionNames[section]));
        return (PagedListScreen) current();
    }

    static Form openRow(PagedListScreen list, int row) {
        list.setSelectedIndex(row, true);
        press(AppConfig.okCommand, list);
        waitFor(() -> current() instanceof Form);
        return (Form) current();
    }

    /**
     * This skips key events entirely, and a screen that is not its own CommandListener throws
     * ClassCastException.
     */
    static void press(Command command, Displayable screen) {
        ((CommandListener) screen).commandAction(command, screen);
    }

    static Displayable current() {
        // This returns null once the MIDlet has ended, so waitFor conditions compare against null
        // instead of throwing.
        return USHistMIDlet.midlet == null ? null : Display.getDisplay(USHistMIDlet.midlet).getCurrent();
    }

    static void waitFor(BooleanSupplier condition) {
        // It polls every 10 ms for up to 5000 ms, and fail throws to end the loop.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("the screen did not change in time");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}

/*
 * Robolectric tests for the study flow: the module table, the chapter menu, flashcards, question
 * lists, search and the note editor. Activities are started with intents carrying "QBankString"
 * and "SearchType", and sometimes "longRowID". In these tests SearchType 0 reviews all cards, 1
 * favourites, 2 lists hidden cards and 3 opens one card by row id. Tests seed or read UserTable1
 * through AppRun's SQL helpers, keyed by ID_CrossRef. They check launched activities through
 * AppRun.started or the application shadow's queue of started intents, and the Top 10 module is
 * taken to hold cards 1 to 3.
 */
package com.ixnovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.bralazo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StudyTest {
    /**
     * The module name, passed as QBankString and shown in txtQBank.
     */
    static final String TOP10 = "Top 10 interview questions";

    @Before
    public void setUp() {
        AppRun.installed();
    }

    static <T extends android.app.Activity> T start(Class<T> cls, Intent extras) {
        // setup() runs the whole start-up lifecycle, so views are laid out and the extras are read
        // before the test touches anything.
        return Robolectric.buildActivity(cls, new Intent(AppRun.app(), cls).putExtras(extras)).setup().get();
    }

    static Intent module(String name, int searchType) {
        return new Intent().putExtra("QBankString", name).putExtra("SearchType", searchType);
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void modulesOpenBeforePurchaseAndPadlockedOnesOpenTheUpgradeScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TableLayout open = main.findViewById(R.id.tableLayout1);
        TableLayout locked = main.findViewById(R.id.tableLayout2);
        // Before purchase 6 modules sit in the open table and 11 in the padlocked one; the
        // purchased test expects all 17 in the first table.
        assertEquals(6, open.getChildCount());
        assertEquals(11, locked.getChildCount());
        ((TableRow) locked.getChildAt(0)).getChildAt(0).performClick();
        // A padlocked row leads to the upgrade screen; the returned Intent is not examined.
        AppRun.started(UpgradeSplashActivity.class);
        ((TableRow) open.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(TOP10, AppRun.started(ChapterMenuActivity.class).getStringExtra("QBankString"));

        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // The home item returns to ContentsActivity with CLEAR_TOP and finishes MainActivity.
        assertTrue((AppRun.started(ContentsActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void purchasedShowsEveryModuleAndSearchOpensResults() {
        AppRun.prefs().edit().putBoolean("blnUpgradePurchased", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(17, ((TableLayout) main.findViewById(R.id.tableLayout1)).getChildCount());
        assertEquals(0, ((TableLayout) main.findViewById(R.id.tableLayout2)).getChildCount());
        Menu menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        // Once purchased, the menu offers Search and no Purchase item.
        assertTrue(menu.findItem(R.id.Search) != null && menu.findItem(R.id.Purchase) == null);

        main.onOptionsItemSelected(menu.findItem(R.id.Search));
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(search).getView()).setText("weakness");
        AppRun.press(search, DialogInterface.BUTTON_POSITIVE);
        assertEquals("weakness", AppRun.started(ListSearchView.class).getStringExtra("txtSearch"));
    }

    @Test
    public void chapterMenuOpensEachReviewOfItsModule() {
        ChapterMenuActivity menu = start(ChapterMenuActivity.class, module(TOP10, 0));
        assertEquals(TOP10, text(menu, R.id.txtQBank));
        // Each pair holds a button and the SearchType it must send: only Review Favourites sends
        // 1. List All opens ListActivityView and the other two open the flashcard screen.
        int[][] buttons = {{R.id.btnReviewAll, 0}, {R.id.btnReviewFav, 1}, {R.id.btnListAll, 0}};
        for (int[] button : buttons) {
            menu.findViewById(button[0]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass of the loop sees
            // only its own launch.
            Intent next = shadowOf(AppRun.app()).getNextStartedActivity();
            assertEquals(button[0] == R.id.btnListAll ? ListActivityView.class.getName()
                    : FlashcardQuestionActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(TOP10, next.getStringExtra("QBankString"));
            assertEquals(button[1], next.getIntExtra("SearchType", -1));
        }
    }

    @Test
    public void autoPlayTogglesTheStoredFlagAndCheckMark() {
        ChapterMenuActivity chapter = start(ChapterMenuActivity.class, module(TOP10, 0));
        Menu menu = new MenuBuilder(chapter);
        chapter.onCreateOptionsMenu(menu);
        // The flag starts out false. The first selection sets it to true and the second back to
        // false. The fallback !expected makes a missing key fail, and onPrepareOptionsMenu runs
        // first each time so the check mark follows the stored value.
        for (boolean expected : new boolean[] {true, false}) {
            chapter.onPrepareOptionsMenu(menu);
            chapter.onOptionsItemSelected(menu.findItem(R.id.AutoPlay));
            assertEquals(expected, AppRun.prefs().getBoolean("blnAutoPlay", !expected));
            assertEquals(expected, menu.findItem(R.id.AutoPlay).isChecked());
        }
    }

    @Test
    public void questionByIdOpensThatQuestionAndRefusesWhatIsNotANumber() {
        // Only "12" is a valid id. The empty string, letters, and a 20-digit number above
        // Long.MAX_VALUE (19 digits) must all be refused with a toast.
        for (String entry : new String[] {"12", "", "abc", "99999999999999999999"}) {
            // A fresh chapter menu is built for each entry because a valid one finishes the
            // activity. Toasts are reset so each refusal checks its own message.
            ChapterMenuActivity chapter = start(ChapterMenuActivity.class, module(TOP10, 0));
            ShadowToast.reset();
            chapter.onOptionsItemSelected(new RoboMenuItem(R.id.ReviewID));
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(ask).getView()).setText(entry);
            AppRun.press(ask, DialogInterface.BUTTON_POSITIVE);
            assertEquals(entry.equals("12"), chapter.isFinishing());
            Intent next = shadowOf(AppRun.app()).getNextStartedActivity();
            if (entry.equals("12")) {
                assertEquals(12L, next.getLongExtra("longRowID", 0));
                // Opening a question by id sends SearchType 3, the single-card mode.
                assertEquals(3, next.getIntExtra("SearchType", -1));
            } else {
                assertNull(next);
                assertEquals("The requested question is not available.", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void clearHiddenUnhidesOnlyTheModulesCards() {
        // Cards 1 and 2 of Top 10 and card 4 of another module are hidden and get notes. The
        // expected "0 1 2" means only this module's Learnt flags are cleared, card 4 stays hidden,
        // and both notes survive.
        AppRun.sql("UPDATE UserTable1 SET Learnt = 1, User_Notes = 'n' WHERE ID_CrossRef IN (1, 2, 4)");
        ChapterMenuActivity chapter = start(ChapterMenuActivity.class, module(TOP10, 0));
        chapter.onOptionsItemSelected(new RoboMenuItem(R.id.ClearLearnt));
        assertEquals("All questions are now unhidden.", ShadowToast.getTextOfLatestToast());
        assertEquals("0 1 2", AppRun.row("SELECT SUM(Learnt * (ID_CrossRef < 4)), SUM(Learnt * (ID_CrossRef = 4)), "
                + "SUM(User_Notes = 'n' AND ID_CrossRef < 4) FROM UserTable1"));
    }

    @Test
    public void flashcardShowsSoonestDueCardThenRatingShowsTheNext() {
        // Due 0 makes card 3 the soonest due, so it is shown first ahead of cards 1 and 2.
        AppRun.sql("UPDATE UserTable1 SET Due = 0 WHERE ID_CrossRef = 3");
        FlashcardQuestionActivity card = start(FlashcardQuestionActivity.class, module(TOP10, 0));
        assertEquals("Where do you see yourself in five years?", text(card, R.id.txtQuestion));
        assertEquals(View.GONE, card.findViewById(R.id.txtAnswer).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.linlayoutNextButtons).getVisibility());
        card.findViewById(R.id.btnShowAnswer).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.txtAnswer).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.linlayoutNextButtons).getVisibility());
        assertTrue(text(card, R.id.txtAnswer).startsWith("Describe a realistic path"));

        // The first engine is kept because rating a card loads the next one and must shut that
        // engine down.
        android.speech.tts.TextToSpeech firstEngine = card.speech;
        card.findViewById(R.id.btnNextEasy).performClick();
        assertFalse(text(card, R.id.txtQuestion).equals("Where do you see yourself in five years?"));
        assertTrue(shadowOf(firstEngine).isShutdown());
        // Previous reopens card 3 in single-card mode, and building an activity from that intent
        // shows the same question.
        card.findViewById(R.id.btnPrevQ).performClick();
        Intent previous = AppRun.started(FlashcardQuestionActivity.class);
        assertEquals(3L, previous.getLongExtra("longRowID", 0));
        assertEquals(3, previous.getIntExtra("SearchType", -1));
        FlashcardQuestionActivity single = Robolectric.buildActivity(FlashcardQuestionActivity.class, previous).setup().get();
        assertEquals("Where do you see yourself in five years?", text(single, R.id.txtQuestion));
    }

    @Test
    public void easyMediumAndHardPushTheCardBackSevenThreeAndOneDays() {
        // Each rating pushes the card back by the given number of days. Easy, for example, gives
        // now + 7 × 86400 = now + 604800 seconds.
        int[][] ratings = {{R.id.btnNextEasy, 7}, {R.id.btnNextMedium, 3}, {R.id.btnNextHard, 1}};
        for (int[] rating : ratings) {
            FlashcardQuestionActivity card = start(FlashcardQuestionActivity.class,
                    module(TOP10, 3).putExtra("longRowID", 2L));
            // Due is compared in whole seconds. The 2 s slack covers the time between reading now
            // and the click writing Due.
            long now = System.currentTimeMillis() / 1000;
            card.findViewById(rating[0]).performClick();
            long due = Long.parseLong(AppRun.row("SELECT CAST(Due AS INTEGER) FROM UserTable1 WHERE ID_CrossRef = 2"));
            assertTrue(Math.abs(due - now - rating[1] * 86400L) <= 2);
            assertTrue(card.isFinishing());
        }
    }

    @Test
    public void favouriteAndHideBoxesWriteTheCardAndHiddenCardsLeaveTheSet() {
        FlashcardQuestionActivity card = start(FlashcardQuestionActivity.class, module(TOP10, 3).putExtra("longRowID", 1L));
        // Both boxes set their flags to give "1 1". Unticking Fav clears only Fav and leaves the
        // card hidden, giving "0 1".
        card.findViewById(R.id.chkFav).performClick();
        card.findViewById(R.id.chkLearnt).performClick();
        assertEquals("1 1", AppRun.row("SELECT Fav, Learnt FROM UserTable1 WHERE ID_CrossRef = 1"));
        card.findViewById(R.id.chkFav).performClick();
        assertEquals("0 1", AppRun.row("SELECT Fav, Learnt FROM UserTable1 WHERE ID_CrossRef = 1"));

        AppRun.sql("UPDATE UserTable1 SET Fav = 1 WHERE ID_CrossRef = 2");
        FlashcardQuestionActivity favourites = start(FlashcardQuestionActivity.class, module(TOP10, 1));
        // Card 1 lost its favourite mark above, so card 2 is the only favourite shown.
        assertEquals("Why do you want to work for us?", text(favourites, R.id.txtQuestion));
        // With cards 1 to 3 all hidden, favourites and unlearnt review have nothing to show and
        // finish with a toast. Card 999 does not exist, so the single-card launch finishes as
        // well.
        AppRun.sql("UPDATE UserTable1 SET Learnt = 1 WHERE ID_CrossRef IN (2, 3)");
        assertTrue(start(FlashcardQuestionActivity.class, module(TOP10, 1)).isFinishing());
        assertEquals("No favourites saved", ShadowToast.getTextOfLatestToast());
        assertTrue(start(FlashcardQuestionActivity.class, module(TOP10, 0)).isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No unlearnt records"));
        assertTrue(start(FlashcardQuestionActivity.class, module(TOP10, 3).putExtra("longRowID", 999L)).isFinishing());
        assertEquals("This question is not available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notesOpenTheNoteEditorForTheCardsUserRow() {
        FlashcardQuestionActivity card = start(FlashcardQuestionActivity.class, module(TOP10, 3).putExtra("longRowID", 2L));
        // The note editor is keyed by UserTable1's _id, not by the card's ID_CrossRef.
        long userId = Long.parseLong(AppRun.row("SELECT CAST(_id AS INTEGER) FROM UserTable1 WHERE ID_CrossRef = 2"));
        // The Note button, tapping the notes text and the Edit Note menu item all open the editor
        // with the same UserID.
        for (int id : new int[] {R.id.btnNote, R.id.txtUserNotes}) {
            card.findViewById(id).performClick();
            assertEquals(userId, AppRun.started(UserNoteEdit.class).getLongExtra("UserID", 0));
        }
        card.onOptionsItemSelected(new RoboMenuItem(R.id.Edit_Note));
        assertEquals(userId, AppRun.started(UserNoteEdit.class).getLongExtra("UserID", 0));
    }

    @Test
    public void playAndTapsSpeakAndAutoPlaySpeaksTheQuestion() {
        FlashcardQuestionActivity card = start(FlashcardQuestionActivity.class, module(TOP10, 3).putExtra("longRowID", 1L));
        // No rating happens on this card, so one shadow covers both spoken texts.
        ShadowTextToSpeech speech = shadowOf(card.speech);
        card.findViewById(R.id.btnplayquestion).performClick();
        assertEquals("What is your greatest weakness?", speech.getLastSpokenText());
        // The answer has to be shown before tapping it can speak it.
        card.findViewById(R.id.btnShowAnswer).performClick();
        card.findViewById(R.id.txtAnswer).performClick();
        assertTrue(speech.getLastSpokenText().startsWith("Pick a genuine area"));

        AppRun.prefs().edit().putBoolean("blnAutoPlay", true).commit();
        card = start(FlashcardQuestionActivity.class, module(TOP10, 3).putExtra("longRowID", 2L));
        // With auto play on, the play button is hidden. The question is spoken from a task on the
        // main looper that runs once the looper is advanced 300 ms.
        assertEquals(View.GONE, card.findViewById(R.id.btnplayquestion).getVisibility());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("Why do you want to work for us?", shadowOf(card.speech).getLastSpokenText());
    }

    @Test
    public void listShowsModuleWithIconsGreysHiddenAndOpensTappedQuestion() {
        AppRun.sql("UPDATE UserTable1 SET Fav = 1, User_Notes = 'note' WHERE ID_CrossRef = 1");
        AppRun.sql("UPDATE UserTable1 SET Learnt = 1 WHERE ID_CrossRef = 2");
        ListActivityView list = start(ListActivityView.class, module(TOP10, 0));
        ListView view = list.findViewById(R.id.lstViewQuestions);
        // populateItems lays out the rows so getChildAt returns item views.
        shadowOf(view).populateItems();
        // All 3 cards are listed, hidden card 2 included. Card 1 carries the favourite and notes
        // icons, and card 2 is greyed.
        assertEquals(3, view.getCount());
        View first = view.getChildAt(0);
        assertEquals(R.drawable.chk_fav_on, shadowOf(((ImageView) first.findViewById(R.id.imgListFav)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.notes, shadowOf(((ImageView) first.findViewById(R.id.imgListNotes)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.chk_fav_off, shadowOf(((ImageView) view.getChildAt(1).findViewById(R.id.imgListFav)).getDrawable()).getCreatedFromResId());
        int grey = list.getResources().getColor(R.color.Gray_DarkGray1);
        assertEquals(grey, ((TextView) view.getChildAt(1).findViewById(R.id.list_question)).getCurrentTextColor());
        assertFalse(grey == ((TextView) first.findViewById(R.id.list_question)).getCurrentTextColor());

        // A hidden card still opens in single-card mode when tapped, and the list finishes.
        shadowOf(view).performItemClick(1);
        Intent open = AppRun.started(FlashcardQuestionActivity.class);
        assertEquals(2L, open.getLongExtra("longRowID", 0));
        assertEquals(3, open.getIntExtra("SearchType", -1));
        assertTrue(list.isFinishing());

        list = start(ListActivityView.class, module(TOP10, 0));
        // Clear Learnt in the list empties every Learnt flag; only card 2 had one here.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.ClearLearnt));
        assertEquals("0", AppRun.row("SELECT SUM(Learnt) FROM UserTable1"));
    }

    @Test
    public void favouritesAndHiddenListsShowOnlyThoseCards() {
        AppRun.sql("UPDATE UserTable1 SET Fav = 1 WHERE ID_CrossRef = 1");
        AppRun.sql("UPDATE UserTable1 SET Learnt = 1 WHERE ID_CrossRef = 2");
        ListView[] lists = new ListView[3];
        // Type 1 lists only favourite card 1 and type 2 only hidden card 2, each with its
        // ID_CrossRef as item id. Slot 0 of the array is left unused so that the index equals the
        // type.
        for (int type = 1; type <= 2; type++) {
            lists[type] = start(ListActivityView.class, module(TOP10, type)).findViewById(R.id.lstViewQuestions);
            shadowOf(lists[type]).populateItems();
            assertEquals(1, lists[type].getCount());
            assertEquals(type, lists[type].getItemIdAtPosition(0));
        }
        assertEquals(R.drawable.chk_fav_on, shadowOf(((ImageView) lists[1].getChildAt(0).findViewById(R.id.imgListFav))
                .getDrawable()).getCreatedFromResId());
        assertEquals(AppRun.app().getResources().getColor(R.color.Gray_DarkGray1),
                ((TextView) lists[2].getChildAt(0).findViewById(R.id.list_question)).getCurrentTextColor());
    }

    @Test
    public void searchFindsQuestionOrAnswerTextInAnyModuleHiddenToo() {
        // Card 29 is hidden yet still found, so search ignores Learnt. The match comes from
        // another module, which is passed on in the opened card's intent.
        AppRun.sql("UPDATE UserTable1 SET Learnt = 1 WHERE ID_CrossRef = 29");
        ListSearchView search = start(ListSearchView.class, new Intent().putExtra("txtSearch", "checklist"));
        ListView view = search.findViewById(R.id.lstViewQuestions);
        // The count is read before populateItems because the adapter's count does not need
        // laid-out rows.
        assertEquals(1, view.getCount());
        shadowOf(view).populateItems();
        shadowOf(view).performItemClick(0);
        Intent open = AppRun.started(FlashcardQuestionActivity.class);
        assertEquals("Crew Resource Management", open.getStringExtra("QBankString"));
        assertEquals(29L, open.getLongExtra("longRowID", 0));
        assertEquals(3, open.getIntExtra("SearchType", -1));
        assertEquals(1, start(ListSearchView.class, new Intent().putExtra("txtSearch", "weakness"))
                .<ListView>findViewById(R.id.lstViewQuestions).getCount());
    }

    @Test
    public void noteEditOkWritesOnlyTheNoteAndCancelKeepsIt() {
        // Fav and Due are seeded so the OK check can show that they stay unchanged. Only
        // User_Notes may change, giving "new note 1 5 0 1".
        AppRun.sql("UPDATE UserTable1 SET User_Notes = 'old', Fav = 1, Due = 5 WHERE ID_CrossRef = 1");
        long userId = Long.parseLong(AppRun.row("SELECT CAST(_id AS INTEGER) FROM UserTable1 WHERE ID_CrossRef = 1"));
        Intent edit = new Intent().putExtra("UserID", userId);
        UserNoteEdit note = start(UserNoteEdit.class, edit);
        EditText input = note.findViewById(R.id.User_Note);
        assertEquals("old", input.getText().toString());
        input.setText("cancelled");
        // Cancel discards the edit and leaves the stored note as "old".
        note.findViewById(R.id.Btn_Cancel).performClick();
        assertEquals("old", AppRun.row("SELECT User_Notes FROM UserTable1 WHERE ID_CrossRef = 1"));

        note = start(UserNoteEdit.class, edit);
        ((EditText) note.findViewById(R.id.User_Note)).setText("new note");
        note.findViewById(R.id.Btn_OK).performClick();
        assertTrue(note.isFinishing());
        assertEquals("new note 1 5 0 1", AppRun.row("SELECT User_Notes, Fav, Due, Learnt, ID_CrossRef FROM UserTable1 WHERE ID_CrossRef = 1"));
    }
}

/*
 * Robolectric tests that drive the app's screens the way a user would and check what each tap
 * produces: the next activity's intent and extras, a dialog's message, a toast, or the text a
 * fragment shows. A test usually logs in through TestSupport, builds a screen, clicks, and then
 * uses next() to follow the intent that the click queued into a newly built activity. Screens that
 * load from the stub server do so asynchronously, so waitFor and TestSupport.await poll until the
 * expected text or state appears. Tests that read server data call TestSupport.stub() first. The
 * Contacts provider supplies the contact rows that the invite screens list.
 */
package com.sytario.android.careerpoint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.lht.cmlibrary.RequestData;
import com.sytario.android.careerpoint.activity.*;
import com.sytario.android.careerpoint.services.SynAndGetResultUrlWithOutGivenTestIDOfflineMethod;
import com.sytario.android.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The container's menu, module pickers, dashboard, profile, news, invite and store. */
@RunWith(RobolectricTestRunner.class)
public class PortalTest {

	/** The activity that the given activity started last, built and shown. */
	private static <T extends Activity> T next(Activity from, Class<T> expected) {
		// Robolectric's getNextStartedActivity takes the intent off the shadow's queue, so each
		// call returns the following one. If the click started nothing, the intent is null and the
		// next line fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, so its views and fragments
		// exist. Passing the captured intent keeps extras such as frag_id, which decide the page
		// the container opens on.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling the main looper runs the work the click posted, such as fragment transactions and
		// dialogs, before the caller reads the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String dialogMessage() {
		// Reads only the most recent dialog. If a click showed none, an earlier dialog's message
		// is returned.
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}

	/**
	 * Polls until the view exists and shows exactly the expected text. The view can be absent
	 * while its fragment is still loading, which is why the null check comes first.
	 */
	private static void waitFor(final Activity activity, final int id, final String expected) throws Exception {
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				View view = activity.findViewById(id);
				return view != null && ((TextView) view).getText().toString().equals(expected);
			}
		});
	}

	/** Home (logged in) -> My Account: the container on My Profile. */
	private static EduwizardsContainer container(String studentId, String userName) {
		// The login is set before home is built, because the home screen and the container read it
		// when they are created.
		TestSupport.loginAs(studentId, userName);
		EduWizardActivity home = Robolectric.buildActivity(EduWizardActivity.class).setup().get();
		// No looper idle is needed here, because next() only reads the intent that the click
		// queued.
		home.findViewById(R.id.home_account_btn).performClick();
		return next(home, EduwizardsContainer.class);
	}

	@Test
	public void menuItemsOpenTheirPagesOrSayWhyNot() {
		EduwizardsContainer container = container("1001", "asha");
		int[] shown = { R.id.menu_dashboard, R.id.menu_myprofile, R.id.menu_tests, R.id.menu_downloads,
				R.id.menu_news, R.id.menu_invite, R.id.menu_bookmark, R.id.menu_logout };
		// A logged-in student sees all eight items.
		for (int id : shown) {
			assertEquals(View.VISIBLE, container.findViewById(id).getVisibility());
		}
		// Invite, bookmark and profile replace the fragment inside this container and retitle it,
		// so the same activity is checked after each click.
		click(container, R.id.menu_invite);
		assertEquals("INVITE YOUR FRIENDS", text(container, R.id.container_title_tv));
		click(container, R.id.menu_bookmark);
		assertEquals("MY BOOKMARK", text(container, R.id.container_title_tv));
		click(container, R.id.menu_myprofile);
		assertEquals("MY PROFILE", text(container, R.id.container_title_tv));
		click(container, R.id.menu_downloads);
		// With nothing downloaded, the downloads item explains why in a dialog instead of opening
		// a page.
		assertEquals("You have not downloaded any Test(s) / Package(s) yet", dialogMessage());
		click(container, R.id.menu_news);
		// News does not swap the fragment in place. It starts a new container whose frag_id is 5.
		assertEquals(5, shadowOf(container).getNextStartedActivity().getIntExtra("frag_id", 0));

		container = container("1001", "asha");
		click(container, R.id.menu_tests);
		// Tests opens a container on frag_id 3.
		assertEquals(3, shadowOf(container).getNextStartedActivity().getIntExtra("frag_id", 0));
		container = container("1001", "asha");
		ConnectivityManager cm = (ConnectivityManager) container.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the container act as offline, so both network-backed items
		// show the error dialog and start nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(container, R.id.menu_news);
		assertEquals("Network Error !!!", dialogMessage());
		click(container, R.id.menu_tests);
		assertEquals("Network Error !!!", dialogMessage());
	}

	@Test
	public void loggedOutMenuShowsOnlyDownloadsNewsAndInvite() {
		LoginContainer login = Robolectric.buildActivity(LoginContainer.class).setup().get();
		// Logged-out route: login screen, then a redirecting container, then the offline subject
		// picker, then physics, which lands on the container whose menu is checked.
		login.findViewById(R.id.login_downloads_btn).performClick();
		EduwizardsContainer redirect = next(login, EduwizardsContainer.class);
		Subjectlayeroffline subjects = next(redirect, Subjectlayeroffline.class);
		subjects.findViewById(R.id.sub_phy).performClick();
		EduwizardsContainer container = next(subjects, EduwizardsContainer.class);
		int[] items = { R.id.menu_dashboard, R.id.menu_packages, R.id.menu_myprofile, R.id.menu_tests,
				R.id.menu_reports, R.id.menu_downloads, R.id.menu_news, R.id.menu_invite, R.id.menu_logout,
				R.id.menu_sdCard, R.id.menu_bookmark };
		// Collects the resource names of the visible items in the order of the items array, each
		// followed by a space. The assert therefore checks both which items show and that the
		// others are hidden.
		StringBuilder visible = new StringBuilder();
		for (int id : items) {
			if (container.findViewById(id).getVisibility() == View.VISIBLE) {
				visible.append(container.getResources().getResourceEntryName(id)).append(' ');
			}
		}
		assertEquals("menu_downloads menu_news menu_invite ", visible.toString());
	}

	/** Clicks every tile of the subject's section grid; each must open the container with its code. */
	private static void checkGrid(Activity picker, int subjectButton, Class<? extends Activity> gridScreen,
			String prefix, int fragId) {
		// The subject button on the module picker opens that subject's section grid. Each tile at
		// position p must open the container with package_code prefix+(p+1); for example, tile 0
		// with prefix CPS gives CPS1.
		picker.findViewById(subjectButton).performClick();
		Activity grid = next(picker, gridScreen);
		AdapterView<?> tiles = (AdapterView<?>) grid.findViewById(R.id.grid);
		for (int position = 0; position < tiles.getAdapter().getCount(); position++) {
			// No item view is passed, and the position doubles as the row id.
			tiles.performItemClick(null, position, position);
			// Each tile click queues exactly one intent, which is consumed here, so every loop
			// pass checks only its own tile.
			Intent opened = shadowOf(grid).getNextStartedActivity();
			assertEquals(EduwizardsContainer.class.getName(), opened.getComponent().getClassName());
			assertEquals(prefix + (position + 1), opened.getStringExtra("package_code"));
			assertEquals(fragId, opened.getIntExtra("frag_id", 0));
		}
	}

	@Test
	public void modulePickersOpenSubjectPickersAndSectionGrids() {
		// The online picker opens containers with frag_id 3 and the offline one with frag_id 2.
		// The grids below assert the same split.
		TestSupport.loginAs("1001", "asha");
		EduWizardActivity home = Robolectric.buildActivity(EduWizardActivity.class).setup().get();
		home.findViewById(R.id.home_online_btn).performClick();
		Moduleactivity online = next(home, Moduleactivity.class);
		online.findViewById(R.id.module_chapter_btn).performClick();
		SubjectLayerActivity chapters = next(online, SubjectLayerActivity.class);
		chapters.findViewById(R.id.sub_chem).performClick();
		Intent opened = shadowOf(chapters).getNextStartedActivity();
		assertEquals("CPCTC", opened.getStringExtra("package_code"));
		assertEquals(3, opened.getIntExtra("frag_id", 0));
		// All three grids start from the same picker activity, and each call presses a different
		// subject button on it.
		checkGrid(online, R.id.module_physics_btn, SubjectSectionLayerList.class, "CPS", 3);
		checkGrid(online, R.id.module_chemistry_btn, SubjectSectionLayerList.class, "CCS", 3);
		checkGrid(online, R.id.module_maths_btn, SubjectSectionLayerList.class, "CMS", 3);

		home.findViewById(R.id.home_offline_btn).performClick();
		Moduleoffline offline = next(home, Moduleoffline.class);
		offline.findViewById(R.id.module_chapter_btn).performClick();
		Subjectlayeroffline offChapters = next(offline, Subjectlayeroffline.class);
		offChapters.findViewById(R.id.sub_math).performClick();
		opened = shadowOf(offChapters).getNextStartedActivity();
		assertEquals("CPCTM", opened.getStringExtra("package_code"));
		assertEquals(2, opened.getIntExtra("frag_id", 0));
		checkGrid(offline, R.id.module_physics_btn, OffLineSubjectSectionLayerList.class, "CPS", 2);
		checkGrid(offline, R.id.module_chemistry_btn, OffLineSubjectSectionLayerList.class, "CCS", 2);
		checkGrid(offline, R.id.module_maths_btn, OffLineSubjectSectionLayerList.class, "CMS", 2);
	}

	/** Target of the sync request. */
	public static class Synced {
		public boolean done;

		public void onSynced(RequestData requestDataObj) {
			done = true;
		}
	}

	@Test
	public void dashboardShowsSyncedPackageOrSaysWhenNone() throws Exception {
		// Start from a student with no given tests (the stub is shared by all tests of the run).
		JsonArray given = TestSupport.stub().state().getAsJsonArray("givenTests");
		// Walks from the last index down, so removing entry i does not shift entries not yet
		// visited. A missing array gives a start of -1, and the loop is skipped.
		for (int i = given == null ? -1 : given.size() - 1; i >= 0; i--) {
			if (given.get(i).getAsJsonObject().get("user_id").getAsString().equals("1002")) {
				given.remove(i);
			}
		}
		EduwizardsContainer container = container("1002", "ravi");
		click(container, R.id.menu_dashboard);
		// The dashboard decides asynchronously that the student has no tests, so the test waits
		// for any dialog to appear.
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestDialog() != null;
			}
		});
		assertEquals("Dashboard will be accessible after you complete any test(s).", dialogMessage());

		final Synced synced = new Synced();
		// Records test 1001 as taken offline by student 1002 in package P101 with an empty answer
		// list. The argument order matches the same request in RequestCallsTest.
		new SynAndGetResultUrlWithOutGivenTestIDOfflineMethod().init(container, synced, "1001", "1002", "[]", "311",
				"P101", "onSynced");
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return synced.done;
			}
		});
		// A fresh container, so the dashboard reloads the counts after the sync.
		container = container("1002", "ravi");
		click(container, R.id.menu_dashboard);
		// One synced test leaves 1 completed and 2 remaining.
		waitFor(container, R.id.dashboard_remaining_tv, "Remaining tests: 2");
		assertEquals("Kinematics", text(container, R.id.dashboard_package_tv));
		assertEquals("Completed tests: 1", text(container, R.id.dashboard_completed_tv));

		// Opening it again shows the package once, not once per visit.
		final Fragment first = FragmentUtils.getOpenedFragment();
		click(container, R.id.menu_dashboard);
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return FragmentUtils.getOpenedFragment() != first;
			}
		});
		waitFor(container, R.id.dashboard_remaining_tv, "Remaining tests: 2");
		// After a second opening there is still one row: the package is listed once, not appended
		// again.
		assertEquals(1, ((ViewGroup) container.findViewById(R.id.dashboard_rows)).getChildCount());

		// Builds the container directly on the dashboard (frag_id 4) for package P101, then
		// recreate() destroys and rebuilds it as on a configuration change. The counts must load
		// again afterwards.
		ActivityController<EduwizardsContainer> turned = Robolectric.buildActivity(EduwizardsContainer.class, new Intent()
				.putExtra("frag_id", 4).putStringArrayListExtra("package_id_list", new ArrayList<String>(Arrays.asList("P101"))))
				.setup().recreate();
		waitFor(turned.get(), R.id.dashboard_remaining_tv, "Remaining tests: 2");
	}

	@Test
	public void myProfileShowsTheStudentsDetails() throws Exception {
		// Makes sure the stub is running before the profile fragment requests the student's
		// details.
		TestSupport.stub();
		EduwizardsContainer container = container("1001", "asha");
		waitFor(container, R.id.profile_name_tv, "Asha Verma");
		assertEquals("asha@example.com", text(container, R.id.profile_email_tv));
		assertEquals("9000000001", text(container, R.id.profile_mobile_tv));
	}

	private static TextView newsTitle(FragmentActivity activity, int page, int row) {
		// The pager's fragments are tagged "android:switcher:<pager id>:<position>", so page 1 is
		// found under the tag ending ":1". Only pages the pager has instantiated can be found.
		View pageView = activity.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.news_pager + ":" + page).getView();
		// The row's title view is looked up by name, so row 3 resolves the id news_title_text3.
		return (TextView) pageView.findViewById(
				activity.getResources().getIdentifier("news_title_text" + row, "id", activity.getPackageName()));
	}

	private static void search(Activity activity, String words) {
		click(activity, R.id.news_search_btn);
		// The search dialog's custom view holds the query box and its search button.
		View box = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getView();
		((EditText) box.findViewById(R.id.editTextSearch)).setText(words);
		box.findViewById(R.id.imageButtonSearch).performClick();
	}

	@Test
	public void newsPagesSearchAndDetails() throws Exception {
		TestSupport.stub();
		TestSupport.loginAs("1001", "asha");
		EduwizardsContainer news = Robolectric.buildActivity(EduwizardsContainer.class,
				new Intent().putExtra("frag_id", 5)).setup().get();
		// The counter reads current page over page count, so "1/2" means page 1 of 2.
		waitFor(news, R.id.news_pageNo_tv, "1/2");
		assertEquals("Admission test dates announced", newsTitle(news, 0, 1).getText().toString());
		assertEquals("Library timings extended", newsTitle(news, 1, 1).getText().toString());
		// The third row on page 2 has no item. Its row view, the title's parent, is made invisible
		// rather than removed.
		assertEquals(View.INVISIBLE, ((View) newsTitle(news, 1, 3).getParent()).getVisibility());
		ViewPager pager = (ViewPager) news.findViewById(R.id.news_pager);
		click(news, R.id.news_next_btn);
		assertEquals("2/2", text(news, R.id.news_pageNo_tv));
		click(news, R.id.news_back_button);
		// The back button returns the pager to page 0 and resets the counter.
		assertEquals(0, pager.getCurrentItem());
		assertEquals("1/2", text(news, R.id.news_pageNo_tv));

		search(news, "xyz");
		// A query with no match shows a toast and opens nothing.
		assertEquals("No match found.", ShadowToast.getTextOfLatestToast());
		// The query's case differs from the item's text and still matches it. The results open in
		// a new container.
		search(news, "ROOM 4");
		EduwizardsContainer found = next(news, EduwizardsContainer.class);
		// Lets the results pager attach its page fragments before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1/1", text(found, R.id.news_pageNo_tv));
		assertEquals("Physics doubt-clearing session", newsTitle(found, 0, 1).getText().toString());
		// With a single result, the second row is hidden.
		assertEquals(View.INVISIBLE, found.findViewById(R.id.news_row2).getVisibility());
		click(found, R.id.news_row1);
		NewsDetailsActivity details = next(found, NewsDetailsActivity.class);
		assertEquals("Physics doubt-clearing session", text(details, R.id.news_details_title));
		assertEquals("A doubt-clearing session on rotational motion runs every Saturday in room 4.",
				text(details, R.id.news_details_text));
	}

	@Test
	public void newsKeepsItsPagesWhenShownAgainOrTurned() throws Exception {
		TestSupport.stub();
		TestSupport.loginAs("1001", "asha");
		ActivityController<EduwizardsContainer> news = Robolectric.buildActivity(EduwizardsContainer.class,
				new Intent().putExtra("frag_id", 5)).setup();
		waitFor(news.get(), R.id.news_pageNo_tv, "1/2");
		final Fragment pages = FragmentUtils.getOpenedFragment();
		// Detaching destroys the fragment's view and attaching rebuilds it. The page counter must
		// be filled in again from the data the fragment kept.
		news.get().getSupportFragmentManager().beginTransaction().detach(pages).commit();
		shadowOf(Looper.getMainLooper()).idle();
		news.get().getSupportFragmentManager().beginTransaction().attach(pages).commit();
		// The rebuilt view is filled asynchronously, so the test waits for any counter text before
		// comparing it.
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) pages.getView().findViewById(R.id.news_pageNo_tv)).getText().length() > 0;
			}
		});
		assertEquals("1/2", ((TextView) pages.getView().findViewById(R.id.news_pageNo_tv)).getText().toString());

		// recreate() rebuilds the whole activity as a rotation would, and the first page's titles
		// must come back.
		news.recreate();
		waitFor(news.get(), R.id.news_pageNo_tv, "1/2");
		assertEquals("Admission test dates announced", newsTitle(news.get(), 0, 1).getText().toString());
	}

	@Test
	public void newsDetailsWithoutANewsItemOpensEmpty() {
		NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class).setup().get();
		// Opened without a news item, the details screen shows a toast and leaves the text empty.
		assertEquals("no value from notification", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(details, R.id.news_details_text));
	}

	@Test
	public void newsDetailsWhenLoggedOut() throws Exception {
		TestSupport.stub();
		LoginContainer login = Robolectric.buildActivity(LoginContainer.class).setup().get();
		login.findViewById(R.id.login_news_btn).performClick();
		// Logged out, news opens in another LoginContainer rather than the student container.
		LoginContainer news = next(login, LoginContainer.class);
		waitFor(news, R.id.news_pageNo_tv, "1/2");
		// Row 2 of the first page opens the details, which in this case fill the title_main and
		// time views.
		click(news, R.id.news_row2);
		NewsDetailsActivity details = next(news, NewsDetailsActivity.class);
		assertEquals("Physics doubt-clearing session", text(details, R.id.news_details_title_main));
		assertEquals("10:30", text(details, R.id.news_details_time));
	}

	/** The device's contacts, as a test supplies them. */
	public static class Contacts extends ContentProvider {
		/**
		 * Returning true makes the provider usable once Robolectric registers it.
		 */
		public boolean onCreate() {
			return true;
		}

		/** Each column as the device fills it: "display_name" the contact's name, data4 (an address's own label) empty. */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Rows are built for whatever projection the caller asks for. The Email content URI
			// gets addresses and any other URI gets phone numbers.
			MatrixCursor cursor = new MatrixCursor(projection);
			boolean emails = uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI);
			String[][] contacts = { { "Meena", emails ? "meena@example.com" : "9000000011" },
					{ "Karan", emails ? "karan@example.com" : "9000000012" } };
			// Only the exact sort string "display_name ASC" reorders the rows to Karan then Meena.
			// Any other sort order keeps Meena first.
			if ("display_name ASC".equals(sortOrder)) {
				contacts = new String[][] { contacts[1], contacts[0] };
			}
			for (String[] contact : contacts) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					// Every column other than display_name and data4 receives the contact's
					// address or number. For example, the projection [display_name, data1, data4]
					// on the email URI gives the row Karan, his address, null.
					row[i] = projection[i].equals("display_name") ? contact[0] : projection[i].equals("data4") ? null : contact[1];
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		/**
		 * The provider is read-only: it reports no type, inserts nothing, and deletes or updates
		 * zero rows.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static Activity chooseSecondContact(Activity invite, int button, Class<? extends Activity> screen,
			String firstRow) {
		// Opens the contact picker, checks that the first row shows name and value on two lines,
		// checks the row at index 1 and sends. Because the picker asks for the name-sorted order,
		// index 1 is Meena.
		invite.findViewById(button).performClick();
		Activity contacts = next(invite, screen);
		ListView list = (ListView) contacts.findViewById(R.id.contacts_listview);
		assertEquals(firstRow, list.getAdapter().getItem(0));
		list.setItemChecked(1, true);
		contacts.findViewById(R.id.contacts_send_btn).performClick();
		return contacts;
	}

	@Test
	public void inviteByFacebookEmailContactsAndWhatsApp() throws Exception {
		// Registers the provider under the contacts authority, so the invite screens'
		// ContentResolver queries reach it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		EduwizardsContainer invite = Robolectric.buildActivity(EduwizardsContainer.class,
				new Intent().putExtra("frag_id", 7)).setup().get();

		invite.findViewById(R.id.invite_facebook_btn).performClick();
		// The social invite button starts that SDK's login activity.
		assertEquals("com.facebook.LoginActivity",
				shadowOf(invite).getNextStartedActivity().getComponent().getClassName());

		Activity email = chooseSecondContact(invite, R.id.invite_email_btn, EmailContactsActivity.class,
				"Karan\nkaran@example.com");
		// The email screen starts a chooser that wraps the send intent under EXTRA_INTENT.
		Intent mail = shadowOf(email).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// Only the checked contact's address is addressed.
		assertArrayEquals(new String[] { "meena@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		chooseSecondContact(invite, R.id.invite_contacts_btn, SelectContacts.class, "Karan\n9000000012");
		// The contacts invite sends an SMS through SmsManager to the checked contact's number.
		assertEquals("9000000011",
				shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());

		invite.findViewById(R.id.invite_whatsapp_btn).performClick();
		Intent chooser = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps an intent that is limited to the messaging app's package.
		assertEquals("com.whatsapp", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
	}

	@Test
	public void storeGridIsPaddedAndACellOpensItsDetail() throws Exception {
		TestSupport.stub();
		TestSupport.loginAs("1001", "asha");
		EduWizardActivity home = Robolectric.buildActivity(EduWizardActivity.class).setup().get();
		home.findViewById(R.id.home_store_btn).performClick();
		StoreActivity store = next(home, StoreActivity.class);
		final AdapterView<?> grid = (AdapterView<?>) store.findViewById(R.id.store_gridview);
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// The store's adapter arrives only after its data loads, so the test waits for it.
				return grid.getAdapter() != null;
			}
		});
		// Cells after the partners' images are padded with empty strings. Cell 4 holds an image
		// URL, cell 5 is padding, and 12 cells appear in all.
		assertEquals(12, grid.getAdapter().getCount());
		assertEquals("http://localhost:8089/images/partner_75.png", grid.getAdapter().getItem(4));
		assertEquals("", grid.getAdapter().getItem(5));
		// Cell 2 opens its detail screen, which lists 5 set options, the last of them "20 sets".
		grid.performItemClick(null, 2, 2);
		StoreDetailActivity detail = next(store, StoreDetailActivity.class);
		ListView rows = (ListView) detail.findViewById(R.id.store_sets_listview);
		assertEquals(5, rows.getAdapter().getCount());
		assertEquals("20 sets", rows.getAdapter().getItem(4));
	}
}

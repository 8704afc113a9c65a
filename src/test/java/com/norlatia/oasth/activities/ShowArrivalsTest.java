/*
 * Drives the arrivals screen end to end. A class-level setup picks a free loopback port, names it
 * in a system property and writes the trip file that each test's TransitServer serves at a fixed
 * clock. Each test also seeds the app's database with the stop, lines and routes that the server's
 * answers are matched against. A test opens the screen through ExecActivity with the extras from
 * stopMenu or lineAtStop, waits for the network refresh to finish, then reads the rendered rows
 * back as text; the server and the default time zone are reset after every test.
 */
package com.norlatia.oasth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.color.MaterialColors;
import com.norlatia.oasth.PliroforiesOasthApplication;
import com.norlatia.oasth.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Clock;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import stubs.TransitServer;
import unnamed.ArrivalViewHolder;

/**
 * Live arrivals from their two starts (the stop menu and a line at a stop), through the app's own
 * Retrofit client, against the stand-in transit server on loopback at a fixed 10:02.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowArrivalsTest {
	/**
	 * Chosen once per class, so every per-test server is built on the same port that the system
	 * property names.
	 */
	private static int port;
	private static Path trips;
	private TransitServer server;
	/**
	 * The zone in force before any test, put back in stopServer because the prediction test
	 * replaces it.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@BeforeClass
	public static void pointTheAppAtTheStandIn() throws Exception {
		// Binding port 0 lets the OS pick a free port; the socket is closed straight away so the
		// server can take that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// Set before any activity is built, so every test's screens use this address.
		System.setProperty("oasth.server", "127.0.0.1:" + port);
		// Stop 1029: vehicle 1702 of line 1N (route 1234) in 13 minutes for OASTH and 10 for OSETH;
		// 1655 of 1N in 5 (OASTH); 1810 of line 31 in 2 (OSETH); 1811 of line 31 (route 77) in 18 (OASTH).
		trips = Files.createTempFile("trips", ".txt");
		// The file is shared by all tests and is removed only when the JVM exits.
		trips.toFile().deleteOnExit();
		// Minutes follow from the fixed 10:02 clock: 10:15 less 10:02 gives 1702's 13 minutes, and
		// 10:12 gives its 10.
		Files.write(trips, Arrays.asList(
				"stop 1029 40.636200 22.941900",
				"trip 1029 1234 1N 1702 10:15 0 10:15 oasth ΣΤΑΘΜΟΣ - ΚΤΕΛ",
				"trip 1029 1234 1N 1702 10:12 0 10:12 oseth ΣΤΑΘΜΟΣ - ΚΤΕΛ",
				"trip 1029 1234 1N 1655 10:07 0 10:07 oasth ΣΤΑΘΜΟΣ - ΚΤΕΛ",
				"trip 1029 77 31 1810 10:04 0 10:04 oseth ΒΟΥΛΓΑΡΟΚΤΟΝΟΥ - ΛΙΜΑΝΙ",
				"trip 1029 77 31 1811 10:20 0 10:20 oasth ΒΟΥΛΓΑΡΟΚΤΟΝΟΥ - ΛΙΜΑΝΙ"), StandardCharsets.UTF_8);
	}

	@Before
	public void startServerAndFillTheDatabase() throws Exception {
		// A fresh server per test, its clock frozen at 10:02 Athens time, so the expected minutes
		// never drift with the real time.
		server = new TransitServer(port, trips, Clock.fixed(
				ZonedDateTime.of(2024, 3, 12, 10, 2, 0, 0, TransitServer.ATHENS).toInstant(), TransitServer.ATHENS)).start();
		SQLiteDatabase db = ((PliroforiesOasthApplication) RuntimeEnvironment.getApplication())
				.getDbHelper().database;
		// realId 29 is what the "stasi" extra names, while intId 1029 is the stop the trip file
		// answers for; _id 5 reappears as the highlight extra.
		db.execSQL("INSERT INTO Staseis (_id, realId, intId, name, lat, lon) VALUES (?, ?, ?, ?, ?, ?)",
				new Object[]{5, 29, 1029, "ΚΑΜΑΡΑ", 40.6362, 22.9419});
		// Rows show line names and routes from these rows, not from the server, so route 1234's
		// "1N" appears as "01Ν ΣΙΔ. ΣΤΑΘΜΟΣ - ΚΤΕΛ".
		db.execSQL("INSERT INTO Leoforeia (_id, lineId, Grammi, Dromologio) VALUES (?, ?, ?, ?), (?, ?, ?, ?), (?, ?, ?, ?)",
				new Object[]{10, 100, "01Ν", "ΣΙΔ. ΣΤΑΘΜΟΣ - ΚΤΕΛ", 11, 310, "31", "ΒΟΥΛΓΑΡΟΚΤΟΝΟΥ - ΛΙΜΑΝΙ",
						12, 500, "52", "ΚΑΜΑΡΑ - ΤΟΥΜΠΑ"});
		db.execSQL("INSERT INTO Routes (routeId, lineId) VALUES (?, ?), (?, ?)", new Object[]{1234, 100, 77, 310});
		db.execSQL("INSERT INTO Times (lineId, day, direction, minutes) VALUES (?, ?, ?, ?)",
				new Object[]{500, "ΟΛΕΣ ΟΚΤΩΒΡΙΟΣ-ΜΑΙΟΣ", 0, "750"});
	}

	@After
	public void stopServer() {
		server.stop();
		TimeZone.setDefault(zone);
	}

	/** Runs the dispatcher with these extras and starts the arrivals screen it opens. */
	private static ActivityController<ShowArrivals> open(Intent execExtras) throws Exception {
		// The started intent taken from the dispatcher, not one built here, carries the extras
		// that ShowArrivals really receives.
		ExecActivity exec = Robolectric.buildActivity(ExecActivity.class, execExtras).setup().get();
		Intent started = shadowOf(exec).getNextStartedActivity();
		assertEquals(ShowArrivals.class.getName(), started.getComponent().getClassName());
		ActivityController<ShowArrivals> controller = Robolectric.buildActivity(ShowArrivals.class, started).setup();
		await(controller.get());
		return controller;
	}

	/** Waits for the request on OkHttp's threads, delivering its results on the main looper. */
	private static void await(ShowArrivals activity) throws Exception {
		// At most 1000 rounds of 10 ms, about ten seconds. The first round always runs so the
		// request can begin before isRefreshing is read, and the loop ends as soon as the spinner
		// stops. Each round idles the main looper so the callbacks posted there are delivered.
		for (int i = 0; i < 1000 && (i == 0 || activity.mSwipeRefreshLayout.isRefreshing()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test if the refresh has not ended within the limit.
		assertFalse(activity.mSwipeRefreshLayout.isRefreshing());
	}

	/** Each row as "vehicle line route minutes". */
	private static List<String> rows(ShowArrivals activity) {
		// Without a measured and laid-out list, findViewHolderForAdapterPosition finds no holders
		// to read.
		activity.arrivalsList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		activity.arrivalsList.layout(0, 0, 1080, 1920);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < activity.adapter.getItemCount(); i++) {
			// A merged vehicle's time cell reads like "13 - 10", so a row string can hold more
			// words than its four fields.
			rows.add(row(activity, i).vehicleText.getText() + " " + row(activity, i).lineNameText.getText() + " "
					+ row(activity, i).routeNameText.getText() + " " + row(activity, i).arrivalsTimeText.getText());
		}
		return rows;
	}

	private static ArrivalViewHolder row(ShowArrivals activity, int position) {
		// RecyclerView returns null for a position with no bound holder, which is why rows lays
		// the list out first.
		return (ArrivalViewHolder) activity.arrivalsList.findViewHolderForAdapterPosition(position);
	}

	private static Intent stopMenu() {
		// The stop-menu start gives the dispatcher the stop's realId 29, not its intId.
		return new Intent().putExtra("pos", 1).putExtra("busId", 100).putExtra("stasi", 29);
	}

	private static Intent lineAtStop(int lineId, int vehicleId) {
		// The line-at-stop start adds the direction and the vehicle to follow; the timetable test
		// passes -1.
		return new Intent().putExtra("pos", 0).putExtra("busId", lineId).putExtra("stasi", 29)
				.putExtra("direction", 0).putExtra("vehicleId", vehicleId);
	}

	@Test
	public void stopViewMergesOneVehicleFromBothProviders() throws Exception {
		ShowArrivals activity = open(stopMenu()).get();
		assertEquals("ΚΑΜΑΡΑ", ((TextView) activity.findViewById(R.id.txtLine)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.txtStasi).getVisibility());
		// Sorted by minutes: 2, 5, then 1702 with its two providers' 13 and 10, then 18. 1702
		// appears once although both providers list it.
		assertEquals(Arrays.asList(
				"1810 31 ΒΟΥΛΓΑΡΟΚΤΟΝΟΥ - ΛΙΜΑΝΙ 2",
				"1655 01Ν ΣΙΔ. ΣΤΑΘΜΟΣ - ΚΤΕΛ 5",
				"1702 01Ν ΣΙΔ. ΣΤΑΘΜΟΣ - ΚΤΕΛ 13 - 10",
				"1811 31 ΒΟΥΛΓΑΡΟΚΤΟΝΟΥ - ΛΙΜΑΝΙ 18"), rows(activity));
		// The later time first, in its provider's colour, then the earlier one in the other's
		Spanned merged = (Spanned) row(activity, 2).arrivalsTimeText.getText();
		ForegroundColorSpan[] colours = merged.getSpans(0, merged.length(), ForegroundColorSpan.class);
		assertEquals(MaterialColors.getColor(activity, R.attr.oasthArrivalColor, 0), colours[0].getForegroundColor());
		assertEquals(MaterialColors.getColor(activity, R.attr.osethArrivalColor, 0), colours[1].getForegroundColor());
		// OASTH lists 1702, 1655 and 1811 and OSETH lists 1702 and 1810, so the shared vehicle
		// counts in both badges, giving 3 and 2.
		assertEquals(3, activity.oasthBadge.getNumber());
		assertEquals(2, activity.osethBadge.getNumber());
		assertTrue(activity.oasthBadge.isVisible() && activity.osethBadge.isVisible());
		assertEquals(View.VISIBLE, activity.lastUpdateText.getVisibility());
		assertEquals(View.GONE, activity.emptyScroll.getVisibility());

		// While started, the arrivals are fetched again every pref_key_arrivals_interval ms (32 s unset)
		Date requested = activity.lastUpdated;
		// Advancing the main looper 32 s runs the scheduled refresh, which stores a new Date;
		// assertNotSame compares references, not times.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(32));
		assertNotSame(requested, activity.lastUpdated);
		// Lets that refresh finish, so no request is still running when the server stops.
		await(activity);
	}

	@Test
	public void lineViewListsOnlyTheLineHighlightsTheFollowedVehicleAndATapFollowsIt() throws Exception {
		ShowArrivals activity = open(lineAtStop(100, 1702)).get();
		assertEquals("01Ν", ((TextView) activity.findViewById(R.id.txtLine)).getText().toString());
		assertEquals("ΣΙΔ. ΣΤΑΘΜΟΣ - ΚΤΕΛ", ((TextView) activity.findViewById(R.id.txtDromologio)).getText().toString());
		assertEquals("ΚΑΜΑΡΑ", ((TextView) activity.findViewById(R.id.txtStasi)).getText().toString());
		assertEquals(Arrays.asList("1655 01Ν ΣΙΔ. ΣΤΑΘΜΟΣ - ΚΤΕΛ 5", "1702 01Ν ΣΙΔ. ΣΤΑΘΜΟΣ - ΚΤΕΛ 13 - 10"), rows(activity));
		// Only the followed vehicle's row, at position 1, gets this background.
		assertEquals(0x80646464, ((ColorDrawable) row(activity, 1).itemView.getBackground()).getColor());

		row(activity, 0).itemView.performClick();
		Intent line = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowLineInfo.class.getName(), line.getComponent().getClassName());
		assertEquals(100, line.getIntExtra("busId", -1));
		// highlight carries 5, the stop's _id in Staseis, not its realId 29 or its intId 1029.
		assertEquals(5, line.getIntExtra("highlight", -1));
		assertEquals(1655, line.getIntExtra("vehicleId", -1));
	}

	@Test
	public void headerTapsSortAndFlipAndTheSortSurvivesRotation() throws Exception {
		ActivityController<ShowArrivals> controller = open(stopMenu());
		ShowArrivals activity = controller.get();
		// The first tap sorts by vehicle in ascending order and puts the up arrow on the bus
		// header, leaving the time header without one.
		activity.busText.performClick();
		assertEquals(activity.getString(R.string.bus) + " \u25B2", activity.busText.getText().toString());
		assertEquals(activity.getString(R.string.arrivalIn), activity.arrivalTimeText.getText().toString());
		assertEquals("1655 1702 1810 1811", vehicles(activity));
		activity.busText.performClick();
		assertEquals("1811 1810 1702 1655", vehicles(activity));

		// recreate builds a new activity that fetches again; after the wait, the descending
		// vehicle sort and its down arrow are still in place.
		activity = controller.recreate().get();
		await(activity);
		assertEquals(activity.getString(R.string.bus) + " \u25BC", activity.busText.getText().toString());
		assertEquals("1811 1810 1702 1655", vehicles(activity));
		activity.arrivalTimeText.performClick();
		// Sorting by time orders 2, 5, 1702's pair, then 18, whatever the previous vehicle order
		// was.
		assertEquals("1810 1655 1702 1811", vehicles(activity));
	}

	private static String vehicles(ShowArrivals activity) {
		StringBuilder vehicles = new StringBuilder();
		for (String row : rows(activity)) {
			// The vehicle is the first word of each row.
			vehicles.append(vehicles.length() == 0 ? "" : " ").append(row.split(" ")[0]);
		}
		return vehicles.toString();
	}

	@Test
	public void aProviderOffIsLeftOutAndItsChipFetchesAgain() throws Exception {
		// commit, not apply, so the preference is written before the activity reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("pref_key_arrivals_provider", "oasth").commit();
		ShowArrivals activity = open(stopMenu()).get();
		assertTrue(activity.oasthChip.isChecked());
		assertFalse(activity.osethChip.isChecked());
		// With OSETH off, 1702 shows only OASTH's 13 and 1810 is absent.
		assertEquals(Arrays.asList(
				"1655 01Ν ΣΙΔ. ΣΤΑΘΜΟΣ - ΚΤΕΛ 5",
				"1702 01Ν ΣΙΔ. ΣΤΑΘΜΟΣ - ΚΤΕΛ 13",
				"1811 31 ΒΟΥΛΓΑΡΟΚΤΟΝΟΥ - ΛΙΜΑΝΙ 18"), rows(activity));
		assertFalse(activity.osethBadge.isVisible());

		// Checking a chip starts a new fetch on the open screen, so await is needed before the
		// rows are read.
		activity.osethChip.setChecked(true);
		await(activity);
		assertEquals("1810 1655 1702 1811", vehicles(activity));
		assertTrue(activity.osethBadge.isVisible());
		assertEquals(2, activity.osethBadge.getNumber());

		// Both off: an empty answer at once, and the spinner stops
		activity.oasthChip.setChecked(false);
		activity.osethChip.setChecked(false);
		await(activity);
		assertEquals(0, activity.adapter.getItemCount());
		assertEquals(activity.getString(R.string.noBuses), activity.emptyListText.getText().toString());
	}

	@Test
	public void aFailingProviderLeavesTheOtherAndFailsAloneWithTheErrorShown() throws Exception {
		// Only OSETH's arrivals path is replaced with a 500 reply; OASTH still answers from the
		// trip file.
		server.route("oseth.com.gr", "/api/arrivals", exchange -> TransitServer.send(exchange, 500, "text/plain", "down"));
		ShowArrivals activity = open(stopMenu()).get();
		assertEquals("1655 1702 1811", vehicles(activity));
		// One provider failing while the other succeeds raises no toast.
		assertNull(ShadowToast.getLatestToast());

		activity.oasthChip.setChecked(false);
		await(activity);
		// Once only the failing provider is left, the error shows: the toast names "Exception",
		// the list empties and the long error text replaces the empty-list text.
		assertEquals(activity.getString(R.string.errorLoading, "Exception"), ShadowToast.getTextOfLatestToast());
		assertEquals(0, activity.adapter.getItemCount());
		assertEquals(View.VISIBLE, activity.emptyScroll.getVisibility());
		assertEquals(activity.getString(R.string.errorLoadingLong), activity.emptyListText.getText().toString());
		assertFalse(activity.oasthBadge.isVisible() || activity.osethBadge.isVisible());
	}

	@Test
	public void withNoBusTheLineViewPredictsTheNextDepartureAndATapOpensTheTimetable() throws Exception {
		// The app's clock reads 12:00 here; the timetable's next departure is 12:30 (minute 750)
		TimeZone.setDefault(new SimpleTimeZone((int) (12 * 3600000L - Math.floorMod(System.currentTimeMillis(), 86400000L)), "Noon"));
		ShowArrivals activity = open(lineAtStop(500, -1)).get();
		assertEquals(0, activity.adapter.getItemCount());
		assertEquals(View.VISIBLE, activity.emptyScroll.getVisibility());
		String[] startEnd = activity.getResources().getStringArray(R.array.startEnd);
		String[] minutes = activity.getResources().getStringArray(R.array.minuteMinutes);
		// 30 minutes is the gap from 12:00 to 12:30. Html.fromHtml turns the expected text into
		// the same plain text that the view holds before the two are compared.
		assertEquals(Html.fromHtml(activity.getString(R.string.noBusesMinutesPrediction, startEnd[0], 30, minutes[1], "12:30")).toString(),
				activity.emptyListText.getText().toString());

		// Tapping the prediction text opens the line's timetable.
		activity.emptyListText.performClick();
		Intent times = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowLineTimes.class.getName(), times.getComponent().getClassName());
		assertEquals(500, times.getIntExtra("busId", -1));
	}
}

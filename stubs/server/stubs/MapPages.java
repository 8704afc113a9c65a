/*
 * STAND-IN (stubs/): the line map's pages of the local stand-in server (TransitServer). The bus
 * positions of old.oasth.gr are worked out from the trips data and the clock; the OpenStreetMap
 * tile servers get a blank tile for every tile, so the map draws with no outside host.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

import javax.imageio.ImageIO;

final class MapPages {
	/** A light grey 256-pixel PNG, the size of a map tile. */
	static final byte[] BLANK_TILE = blankTile();

	static void register(TransitServer server) {
		server.route("old.oasth.gr", "/el/buspositions/", exchange -> busPositions(server, exchange));
		for (String host : new String[] {"a", "b", "c"}) {
			server.route(host + ".tile.openstreetmap.org", "/", MapPages::tile);
		}
	}

	/**
	 * /el/buspositions/{go|come}/{line}/ gives one JSON string of "vehicle-lon-lat" records joined
	 * by "||": each vehicle that OASTH lists on a trip of that line (the trips' line field) and that
	 * is due at a stop within the horizon, at the stop it reaches first. The data has no directions,
	 * so go and come list the same vehicles.
	 */
	static void busPositions(TransitServer server, HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		if (path.length != 5) {
			TransitServer.send(exchange, 400, "text/plain", "Expected /el/buspositions/{go|come}/{line}/");
			return;
		}
		int now = server.minuteNow();
		Map<String, TransitServer.Trip> next = new LinkedHashMap<>();
		for (TransitServer.Trip trip : server.trips) {
			TransitServer.Trip known = next.get(trip.vehicle);
			if (trip.line.equals(path[4]) && trip.listedBy("oasth") && trip.minutesAfter(now) >= 0
					&& (known == null || trip.minutesAfter(now) < known.minutesAfter(now))) {
				next.put(trip.vehicle, trip);
			}
		}
		StringJoiner records = new StringJoiner("||");
		for (TransitServer.Trip trip : next.values()) {
			TransitServer.Stop stop = server.stops.get(trip.stop);
			if (stop != null) {
				records.add(trip.vehicle + "-" + stop.longitude + "-" + stop.latitude);
			}
		}
		TransitServer.send(exchange, 200, "application/json", TransitServer.quote(records.toString()));
	}

	static void tile(HttpExchange exchange) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, BLANK_TILE.length);
		exchange.getResponseBody().write(BLANK_TILE);
	}

	private static byte[] blankTile() {
		BufferedImage tile = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = tile.getGraphics();
		graphics.setColor(new Color(0xEEEEEE));
		graphics.fillRect(0, 0, 256, 256);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(tile, "png", png);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return png.toByteArray();
	}
}

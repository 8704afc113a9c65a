/*
 * STAND-IN (stubs/): the news pages of the operators' web sites, served by the local TransitServer.
 * It is not their software: it renders, from a data file of news items (format at the top of
 * stubs/news.txt), the pages the app reads, in the HTML shapes its parsers look for:
 *   old.oasth.gr       /el/news/ and /el/contests/ (lists), /el/<news|contests>/<id>/ (items)
 *   oseth.com.gr       /el/nea-anakoinoseis (list), /el/news/<id> (items)
 *   www.thessmetro.gr  / (home page with the line status), /νέα-ανακοινώσεις (list), /news/<id>/ (items)
 * A query such as ?a=1 is ignored; anything else is not found.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class NewsPages implements HttpHandler {
	public static final String OLD_SITE = "old.oasth.gr", OSETH = "oseth.com.gr", METRO = "www.thessmetro.gr";
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");

	/** One news item: its site (news, contests, oseth or metro), address, date, title and text. */
	public static final class Item {
		public final String site, id, title, text;
		public final LocalDate date;

		Item(String[] f) {
			site = f[0];
			id = f[1];
			date = LocalDate.parse(f[2], DATE);
			String[] parts = f[3].split("\\s*\\|\\s*", 2);
			title = parts[0];
			text = parts.length > 1 ? parts[1] : "";
		}
	}

	public final List<Item> items = new ArrayList<>();
	/** The metro's status line: colour, title, body and ticker (null if left out). */
	public String[] status = {"green", "", "", null};

	public NewsPages(Path dataFile) throws IOException {
		for (String line : TransitServer.dataLines(dataFile)) {
			String[] f = line.split("\\s+", 4);
			if (f[0].equals("status") && f.length >= 3) {
				String[] parts = (f[2] + (f.length > 3 ? " " + f[3] : "")).split("\\s*\\|\\s*", 3);
				status = new String[] {f[1], parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : null};
			} else if (f[0].matches("news|contests|oseth|metro") && f.length == 4) {
				items.add(new Item(f));
			} else {
				throw new IOException("Bad line in " + dataFile + ": " + line);
			}
		}
	}

	/** Has server answer the three sites' pages. */
	public TransitServer addTo(TransitServer server) {
		for (String host : new String[] {OLD_SITE, OSETH, METRO}) {
			server.route(host, "/", this);
		}
		return server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String host = TransitServer.host(exchange);
		String path = exchange.getRequestURI().getPath();
		String page = null;
		if (host.equals(OLD_SITE) && path.matches("/el/(news|contests)/")) {
			page = oldSiteList(path.split("/")[2]);
		} else if (host.equals(OLD_SITE) && path.matches("/el/(news|contests)/[^/]+/")) {
			page = itemPage("news|contests", path.split("/")[3]);
		} else if (host.equals(OSETH) && path.matches("/el/nea-anakoinoseis/?")) {
			page = osethList();
		} else if (host.equals(OSETH) && path.matches("/el/news/[^/]+/?")) {
			page = itemPage("oseth", path.split("/")[3]);
		} else if (host.equals(METRO) && path.equals("/")) {
			page = metroHome();
		} else if (host.equals(METRO) && path.matches("/νέα-ανακοινώσεις/?")) {
			page = metroList();
		} else if (host.equals(METRO) && path.matches("/news/[^/]+/")) {
			page = itemPage("metro", path.split("/")[2]);
		}
		if (page == null) {
			TransitServer.send(exchange, 404, "text/plain", "No page " + host + path);
		} else {
			TransitServer.send(exchange, 200, "text/html", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"></head><body>\n" + page + "</body></html>\n");
		}
	}

	/** The old site's list of one section (news or contests); each item's text is left out. */
	private String oldSiteList(String section) {
		StringBuilder html = new StringBuilder("<div class=\"" + section + "List widget\"><ul>\n");
		for (Item item : items) {
			if (item.site.equals(section)) {
				String title = escape(item.title);
				html.append("<li class=\"newitem\"><h3><a href=\"https://old.oasth.gr/el/").append(section).append('/').append(item.id)
						.append("/\" alt=\"").append(title).append("\" title=\"").append(title).append("\" >").append(title).append("</a></h3>\n<ul>\n")
						.append("<li><strong>Ημερομηνία Καταχώρησης:</strong><i>").append(item.date.format(DATE)).append("</i></li></ul></li>\n");
			}
		}
		return html.append("</ul></div>\n").toString();
	}

	private String osethList() {
		StringBuilder html = new StringBuilder();
		for (Item item : items) {
			if (item.site.equals("oseth")) {
				html.append("<div class=\"date\"><span class=\"release-day\">").append(item.date.format(DateTimeFormatter.ofPattern("dd")))
						.append("</span> ").append(item.date.format(DateTimeFormatter.ofPattern("MMMM yyyy", new Locale("el", "GR")))).append("</div>\n")
						.append("<h2 class=\"title-label\"> <a href=\"/el/news/").append(item.id).append("\" hreflang=\"el\"><span class=\"field\">")
						.append(escape(item.title)).append("</span></a></h2>\n")
						.append("<div class=\"clearfix text-formatted field--name-body field__item\"> ").append(escape(item.text)).append(" </div>\n");
			}
		}
		return html.toString();
	}

	private String metroList() {
		StringBuilder html = new StringBuilder();
		for (Item item : items) {
			if (item.site.equals("metro")) {
				html.append("<div class=\"post-date small\">").append(item.date.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))).append("</div>\n")
						.append("<a href=\"https://www.thessmetro.gr/news/").append(item.id).append("/\" class=\"post-title\">")
						.append(escape(item.title)).append("</a>\n");
			}
		}
		return html.toString();
	}

	private String metroHome() {
		return "<div id=\"eventbox\" class=\"events-wrapper " + status[0] + "\">\n"
				+ " <div class=\"eventbox-header-operation-name\">" + escape(status[1]) + "</div>\n"
				+ " <div class=\"eventbox-body collapse\" id=\"collapseEventBody\">\n  <div class=\"\">" + escape(status[2]) + "</div>\n </div>\n</div>\n"
				+ (status[3] == null ? "" : "<div class=\"ticker\"><div class=\"ticker__item\">" + escape(status[3]) + "</div>\n</div>\n");
	}

	/** The page of the item with this id on one of the sites named by the pattern, or null. */
	private String itemPage(String sites, String id) {
		for (Item item : items) {
			if (item.site.matches(sites) && item.id.equals(id)) {
				return "<h1>" + escape(item.title) + "</h1>\n<p>" + item.date.format(DATE) + "</p>\n<p>" + escape(item.text) + "</p>\n";
			}
		}
		return null;
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

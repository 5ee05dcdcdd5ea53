/*
 * A working replacement of the app's field webservice (the real one can't be reached here), with
 * the protocol read from the app's com.calrilix.webservice.WebService. Every answer is computed
 * from the request and the data in field-data.txt beside this file; what the app sends is kept in
 * memory and printed.
 * JDK only, so it runs as one file:  java stubs/server/fieldserver/FieldWebService.java 8080
 * Tests start it in-process with start(0, dataFile) on a free port.
 */
package fieldserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class FieldWebService {

	public static final String PATH = "/webservice/field_webservice/";

	public static class User {
		public String id, userName, password, email, name, regId;
		public boolean passwordSet, passwordSent;
		public List<String> clientIds = new ArrayList<>();
	}

	public static class Client {
		public String id, name, templateName, xml;
	}

	public static class Dropbox {
		public String id, clientId, number;
	}

	public static class Case {
		public String id, userId, templateId, modifiedDate, status = "assigned";
		/** name, label and value of each shown field */
		public List<String[]> fields = new ArrayList<>();
	}

	/** a form sent to save_form: its text parts and its files, by part name */
	public static class Form {
		public Map<String, String> parts = new LinkedHashMap<>();
		public Map<String, byte[]> files = new LinkedHashMap<>();
	}

	public final Map<String, User> users = new LinkedHashMap<>();
	public final Map<String, Client> clients = new LinkedHashMap<>();
	public final List<Dropbox> dropboxes = new ArrayList<>();
	public final Map<String, Case> cases = new TreeMap<>();
	/** the forms sent, by record id */
	public final Map<String, Form> forms = new LinkedHashMap<>();
	/** every request's fields, by endpoint */
	public final Map<String, List<Map<String, String>>> received = new LinkedHashMap<>();

	private HttpServer server;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/fieldserver/field-data.txt");
		System.out.println("field webservice at " + start(port, data).baseUrl());
	}

	public static FieldWebService start(int port, Path data) throws IOException {
		FieldWebService service = new FieldWebService();
		service.load(data);
		service.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		service.server.createContext(PATH, service::handle);
		service.server.start();
		return service;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	public void stop() {
		server.stop(0);
	}

	void load(Path data) throws IOException {
		List<String> records = new ArrayList<>();
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			if (Character.isWhitespace(line.charAt(0))) {
				records.set(records.size() - 1, records.get(records.size() - 1) + line.trim());
			} else {
				records.add(line);
			}
		}
		for (String record : records) {
			String[] c = record.split("\\|", record.startsWith("client|") ? 5 : -1);
			switch (c[0]) {
			case "user":
				User u = new User();
				u.id = c[1];
				u.userName = c[2];
				u.password = c[3];
				u.email = c[4];
				u.passwordSet = c[5].equals("1");
				u.clientIds = List.of(c[6].split(","));
				u.name = c[7];
				users.put(u.id, u);
				break;
			case "client":
				Client cl = new Client();
				cl.id = c[1];
				cl.name = c[2];
				cl.templateName = c[3];
				cl.xml = c[4];
				clients.put(cl.id, cl);
				break;
			case "dropbox":
				Dropbox d = new Dropbox();
				d.id = c[1];
				d.clientId = c[2];
				d.number = c[3];
				dropboxes.add(d);
				break;
			case "case":
				Case k = new Case();
				k.id = c[1];
				k.userId = c[2];
				k.templateId = c[3];
				k.modifiedDate = c[4];
				for (int i = 5; i < c.length; i++) {
					k.fields.add(c[i].split(":", 3));
				}
				cases.put(k.id, k);
				break;
			default:
				throw new IOException("unknown record: " + record);
			}
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String endpoint = exchange.getRequestURI().getPath().substring(PATH.length());
		byte[] body = exchange.getRequestBody().readAllBytes();
		String answer;
		synchronized (this) {
			Form form = new Form();
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				readMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0], form);
			} else {
				readUrlEncoded(new String(body, StandardCharsets.ISO_8859_1), form.parts);
			}
			received.computeIfAbsent(endpoint, e -> new ArrayList<>()).add(form.parts);
			Map<String, String> shown = new LinkedHashMap<>(form.parts);
			shown.replaceAll((k, v) -> k.equals("pwd") ? "***" : v);
			System.out.println("[field webservice] " + endpoint + " " + shown
					+ (form.files.isEmpty() ? "" : " files " + form.files.keySet()));
			answer = answer(endpoint, form);
		}
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] out = answer.getBytes(StandardCharsets.ISO_8859_1);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream stream = exchange.getResponseBody()) {
			stream.write(out);
		}
	}

	private String answer(String endpoint, Form form) {
		Map<String, String> p = form.parts;
		User user;
		switch (endpoint) {
		case "cmp_login":
			user = userByName(p.get("user_name"));
			if (user == null || !user.password.equals(p.get("pwd"))) {
				return "-1";
			}
			user.regId = p.get("regId");
			return loginJson(user);
		case "sign_up":
			user = users.get(p.get("fe_id"));
			if (user == null || p.get("pwd") == null) {
				return "-1";
			}
			user.password = p.get("pwd");
			user.passwordSet = true;
			return "1";
		case "recover_pwd":
			for (User u : users.values()) {
				if (u.email.equalsIgnoreCase(String.valueOf(p.get("email")))) {
					u.passwordSent = true;
					System.out.println("[field webservice] password sent to " + u.email);
					return "1";
				}
			}
			return "-1";
		case "assign_case":
			return caseJson(String.valueOf(p.get("FE_id")));
		case "accept_cases":
			return acceptCases(p);
		case "save_form":
			if (p.get("xml") == null || p.get("fe_caseid") == null) {
				return "-1";
			}
			forms.put(p.get("fe_caseid"), form);
			return p.get("fe_caseid");
		case "error_log":
			return "1";
		case "save_feedback":
			return users.containsKey(p.get("fe_id")) ? "1" : "-1";
		default:
			return null;
		}
	}

	private User userByName(String userName) {
		for (User u : users.values()) {
			if (u.userName.equals(userName)) {
				return u;
			}
		}
		return null;
	}

	private String loginJson(User user) {
		StringJoiner clientJson = new StringJoiner(","), dropboxJson = new StringJoiner(",");
		for (String clientId : user.clientIds) {
			Client client = clients.get(clientId);
			clientJson.add(object("dropboxassign_client_name", client.id, "client_name", client.name,
					"template_id", client.id));
			StringJoiner list = new StringJoiner(",", "{\"dropboxlist\":[", "]}");
			for (Dropbox d : dropboxes) {
				if (d.clientId.equals(clientId)) {
					list.add(object("dropboxassign_dropboxid", d.id, "dropboxassign_client_name", d.clientId,
							"dropbox_name", d.number));
				}
			}
			dropboxJson.add(list.toString());
		}
		// each client's template id is the client's id
		return "{" + pairs("FE_id", user.id, "FE_name", user.name, "Success", "1", "flag",
				user.passwordSet ? "1" : "2") + ",\"client\":[" + clientJson + "],\"dropbox\":["
				+ dropboxJson + "],\"template\":[" + templateJson(user.clientIds) + "]}";
	}

	private String templateJson(List<String> templateIds) {
		StringJoiner json = new StringJoiner(",");
		for (String id : templateIds) {
			Client client = clients.get(id);
			if (client != null) {
				json.add(object("template_id", client.id, "template_name", client.templateName, "xml",
						client.xml));
			}
		}
		return json.toString();
	}

	private String caseJson(String userId) {
		StringJoiner json = new StringJoiner(",");
		for (Case k : cases.values()) {
			if (k.userId.equals(userId) && k.status.equals("assigned")) {
				StringJoiner fields = new StringJoiner(",", "{\"case\":[", "]}");
				fields.add(object("field_name", "case_id", "field_label", "Case Id", "value", k.id));
				fields.add(object("field_name", "template_id", "field_label", "Template", "value", k.templateId));
				fields.add(object("field_name", "modified_date", "field_label", "Modified", "value",
						k.modifiedDate));
				for (String[] f : k.fields) {
					fields.add(object("field_name", f[0], "field_label", f[1], "value", f[2]));
				}
				json.add(fields.toString());
			}
		}
		return json.length() == 0 ? "-1" : "{\"case_details\":[" + json + "]}";
	}

	private String acceptCases(Map<String, String> p) {
		String flag = String.valueOf(p.get("flag"));
		List<Case> named = new ArrayList<>();
		for (String id : String.valueOf(p.get("accepted_cases")).split(",")) {
			Case k = cases.get(id.trim());
			if (k == null || !k.userId.equals(p.get("FE_id")) || !k.status.equals("assigned")) {
				return "-1";
			}
			named.add(k);
		}
		if (!flag.equals("1") && !flag.equals("2")) {
			return "-1";
		}
		for (Case k : named) {
			k.status = flag.equals("1") ? "accepted" : "rejected";
		}
		if (flag.equals("2")) {
			return "1";
		}
		String templateNames = String.valueOf(p.get("template_name"));
		if (templateNames.equals("NA")) {
			return "{}";
		}
		return "{\"template\":[" + templateJson(List.of(templateNames.split(","))) + "]}";
	}

	private static String object(String... keysAndValues) {
		return "{" + pairs(keysAndValues) + "}";
	}

	private static String pairs(String... keysAndValues) {
		StringJoiner json = new StringJoiner(",");
		for (int i = 0; i < keysAndValues.length; i += 2) {
			json.add(quote(keysAndValues[i]) + ":" + quote(keysAndValues[i + 1]));
		}
		return json.toString();
	}

	private static String quote(String text) {
		StringBuilder json = new StringBuilder("\"");
		for (char ch : text.toCharArray()) {
			if (ch == '"' || ch == '\\') {
				json.append('\\').append(ch);
			} else if (ch < 0x20) {
				json.append(String.format("\\u%04x", (int) ch));
			} else {
				json.append(ch);
			}
		}
		return json.append('"').toString();
	}

	private static void readUrlEncoded(String body, Map<String, String> parts) {
		for (String pair : body.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				parts.put(URLDecoder.decode(key, StandardCharsets.ISO_8859_1),
						URLDecoder.decode(value, StandardCharsets.ISO_8859_1));
			}
		}
	}

	/** ISO-8859-1 maps each byte to one char, so file bytes come back unchanged */
	private static void readMultipart(byte[] body, String boundary, Form form) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(Pattern.quote("--" + boundary.replace("\"", "").trim()))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
			String name = attribute(headers, "name");
			if (attribute(headers, "filename") != null) {
				form.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
			} else if (name != null) {
				form.parts.put(name, content);
			}
		}
	}

	private static String attribute(String headers, String attribute) {
		String key = " " + attribute + "=\"";
		int start = headers.indexOf(key);
		return start < 0 ? null : headers.substring(start + key.length(), headers.indexOf('"', start + key.length()));
	}
}

/*
 * Stand-in for the ticket service, which can't be had here: a small SOAP 1.1 server over the data
 * file stubs/service/tickets.txt, answering getMyIDMebile, CheckscTicketmebile and login at
 * /services/androidBook. Checks are kept in memory while it runs.
 * Start: java -cp target/classes:target/test-classes ticketservice.TicketService PORT [DATA FILE]
 */
package ticketservice;

import com.seldavik.jp.utils.BaseModel;
import com.seldavik.jp.utils.ObjectParse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class TicketService {

    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    /** Ticket states that the service answers as they are. */
    private static final List<String> SERVICE_CODES = Arrays.asList("-2", "-99", "1", "2", "-7", "-10", "-11");

    private final Map<String, List<String>> gates = new HashMap<>();
    private final Map<String, String[]> tickets = new HashMap<>();
    private final Map<String, List<String>> checks = new HashMap<>();
    private final Map<String, String> users = new HashMap<>();
    private HttpServer server;

    public TicketService(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] field = line.trim().split("\\s+");
            if ("gate".equals(field[0])) {
                gates.computeIfAbsent(field[1], mac -> new ArrayList<>()).add(field[2]);
            } else if ("ticket".equals(field[0])) {
                tickets.put(field[1], field);
                checks.put(field[1], new ArrayList<>());
            } else if ("user".equals(field[0])) {
                users.put(field[1], field[2]);
            }
        }
    }

    /** Listens on this machine's loopback address; port 0 takes a free one. Gives the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/services/androidBook", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
            Element method = child(child(envelope, "Body"), null);
            Map<String, String> param = new HashMap<>();
            for (Node p = method.getFirstChild(); p != null; p = p.getNextSibling()) {
                if (p instanceof Element) {
                    param.put(p.getLocalName(), p.getTextContent());
                }
            }
            String name = method.getLocalName();
            answer = "<" + name + "Response xmlns=\"" + method.getNamespaceURI() + "\"><return>"
                    + escape(answer(name, param)) + "</return></" + name + "Response>";
        } catch (Exception e) {
            status = 500;
            answer = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + answer + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private String answer(String method, Map<String, String> param) throws Exception {
        BaseModel model = new BaseModel();
        if ("getMyIDMebile".equals(method)) {
            for (String gate : gates.getOrDefault(param.get("ip"), new ArrayList<>())) {
                Map<String, Object> node = new LinkedHashMap<>();
                node.put("igardengateid", gate);
                model.getNodes().add(node);
            }
        } else if ("CheckscTicketmebile".equals(method)) {
            model.getNodes().add(check(param.get("ticketstr").split(",")));
        } else if ("login".equals(method)) {
            return String.valueOf(param.get("pwd").equals(users.get(param.get("usid"))));
        } else {
            throw new IllegalArgumentException("no method " + method);
        }
        return new ObjectParse().ObjectToXml(model);
    }

    /** ticketstr: gate ID, barcode, JP (check) or CX (look-up). Only a JP that answers 3 records a check. */
    private synchronized Map<String, Object> check(String[] ticketstr) {
        String gate = ticketstr[0];
        String[] ticket = tickets.get(ticketstr[1]);
        List<String> done = checks.get(ticketstr[1]);
        LocalDate today = LocalDate.now();
        String code;
        if (ticket == null) {
            code = "-1";
            ticket = new String[9];
            Arrays.fill(ticket, "");
        } else if (SERVICE_CODES.contains(ticket[2])) {
            code = ticket[2];
        } else if (!Arrays.asList(ticket[3].split(",")).contains(gate)) {
            code = "-3";
        } else if (today.isBefore(LocalDate.parse(ticket[4]))) {
            code = "-4";
        } else if (today.isAfter(LocalDate.parse(ticket[5]))) {
            code = "-5";
        } else if (!done.isEmpty()) {
            code = "-9";
        } else {
            code = "3";
        }
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("message1", code);
        node.put("message2", ticket[6]);
        node.put("message3", ticket[7]);
        node.put("message4", ticketstr[1]);
        node.put("message5", ticket[8]);
        node.put("message6", ticket[4]);
        node.put("message7", ticket[5]);
        for (int i = 0; "-9".equals(code) && i < Math.min(3, done.size()); i++) {
            node.put("message" + (13 + i), done.get(i));
        }
        if ("3".equals(code) && "JP".equals(ticketstr[2])) {
            done.add(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) + " 园门" + gate);
        }
        return node;
    }

    private static Element child(Element parent, String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (name == null || name.equals(node.getLocalName()))) {
                return (Element) node;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/service/tickets.txt");
        int port = new TicketService(data).start(Integer.parseInt(args[0]));
        System.out.println("ticket service replacement: http://localhost:" + port + "/services/androidBook");
    }
}

// Stand-in for Elasticsearch 7.17 and Kafka Connect with Confluent's Elasticsearch sink connector, for tests and local runs; not the real products.

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import org.apache.kafka.clients.consumer.*;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.errors.WakeupException;

public class ElasticConnectStandIn {
    static final ObjectMapper M = new ObjectMapper();
    static final Object LOCK = new Object();
    static final Map<String, Index> INDICES = new LinkedHashMap<>();
    static final Map<String, Connector> CONNECTORS = new LinkedHashMap<>();

    record Reply(int status, JsonNode body) {}

    static class Index { JsonNode mappings; final Map<String, Doc> docs = new LinkedHashMap<>(); long seqNo = -1; }

    static class Doc { JsonNode source; long version, seqNo; }

    static class ReplyException extends RuntimeException {
        final Reply reply;
        ReplyException(Reply reply) { this.reply = reply; }
    }

    public static void main(String[] args) throws IOException {
        int esPort = Integer.getInteger("elastic.port", 9200);
        int connectPort = Integer.getInteger("connect.port", 8083);
        start(esPort, ElasticConnectStandIn::elastic);
        start(connectPort, ElasticConnectStandIn::connect);
        System.out.println("stand-in ready: elasticsearch on " + esPort + ", connect on " + connectPort
                + ", kafka " + System.getProperty("kafka.bootstrap", "localhost:9092"));
    }

    interface Handler { Reply handle(String method, List<String> path, JsonNode body) throws Exception; }

    static void start(int port, Handler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> serve(ex, handler));
        server.start();
    }

    static void serve(HttpExchange ex, Handler handler) throws IOException {
        Reply reply;
        try {
            byte[] in = ex.getRequestBody().readAllBytes();
            JsonNode body = in.length == 0 ? M.createObjectNode() : M.readTree(in);
            List<String> path = new ArrayList<>();
            for (String p : ex.getRequestURI().getPath().split("/")) if (!p.isEmpty()) path.add(p);
            reply = handler.handle(ex.getRequestMethod(), path, body);
        } catch (ReplyException e) {
            reply = e.reply;
        } catch (Exception e) {
            reply = error(400, "parse_exception", String.valueOf(e.getMessage()), null);
        }
        ex.getResponseHeaders().set("X-Elastic-Product", "Elasticsearch");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        byte[] out = reply.body() == null ? new byte[0] : M.writeValueAsBytes(reply.body());
        boolean noBody = ex.getRequestMethod().equals("HEAD") || reply.status() == 204;
        ex.sendResponseHeaders(reply.status(), noBody ? -1 : out.length);
        if (!noBody) ex.getResponseBody().write(out);
        ex.close();
    }

    // ---------------------------------------------------------------- Elasticsearch

    static Reply elastic(String method, List<String> p, JsonNode body) throws Exception {
        synchronized (LOCK) {
            if (p.isEmpty() && (method.equals("GET") || method.equals("HEAD"))) return new Reply(200, info());
            // _refresh does nothing here: every write is searchable at once, while Elasticsearch
            // shows new documents only after a refresh.
            if (p.size() == 1 && p.get(0).equals("_refresh")) return new Reply(200, shards(false));
            if (p.size() == 1 && p.get(0).equals("_search")) return search(new ArrayList<>(INDICES.keySet()), body);
            String name = p.isEmpty() ? "" : p.get(0);
            if (p.size() == 1 && method.equals("HEAD")) return new Reply(INDICES.containsKey(name) ? 200 : 404, null);
            if (p.size() == 1 && method.equals("PUT")) return createIndex(name, body);
            if (p.size() == 2 && p.get(1).equals("_mapping") && method.equals("GET")) return mapping(name);
            if (p.size() == 2 && p.get(1).equals("_refresh")) return new Reply(200, shards(false));
            // Names are split on commas and matched literally; wildcards that Elasticsearch would
            // expand give index_not_found here.
            if (p.size() == 2 && p.get(1).equals("_search")) return search(Arrays.asList(name.split(",")), body);
            if (p.size() == 3 && p.get(1).equals("_doc")) {
                switch (method) {
                    case "GET": return get(name, p.get(2));
                    case "PUT": case "POST": return index(name, p.get(2), body);
                    case "DELETE": return delete(name, p.get(2));
                }
            }
            return error(400, "illegal_argument_exception",
                    "no handler found for uri [/" + String.join("/", p) + "] and method [" + method + "]", null);
        }
    }

    static ObjectNode info() {
        ObjectNode r = M.createObjectNode().put("name", "standin").put("cluster_name", "standin")
                .put("cluster_uuid", "standin-cluster-uuid");
        r.putObject("version").put("number", "7.17.29").put("build_flavor", "default").put("build_type", "tar")
                .put("build_hash", "standin").put("build_date", "2025-01-01T00:00:00.000000000Z")
                .put("build_snapshot", false).put("lucene_version", "8.11.3")
                .put("minimum_wire_compatibility_version", "6.8.0")
                .put("minimum_index_compatibility_version", "6.0.0-beta1");
        return r.put("tagline", "You Know, for Search");
    }

    static ObjectNode shards(boolean skipped) {
        ObjectNode r = M.createObjectNode();
        ObjectNode s = r.putObject("_shards").put("total", 1).put("successful", 1);
        if (skipped) s.put("skipped", 0);
        s.put("failed", 0);
        return r;
    }

    static Reply error(int status, String type, String reason, String index) {
        ObjectNode cause = M.createObjectNode().put("type", type).put("reason", reason);
        if (index != null) cause.put("index", index).put("resource.type", "index_or_alias")
                .put("resource.id", index).put("index_uuid", "_na_");
        ObjectNode r = M.createObjectNode();
        ObjectNode e = r.putObject("error");
        e.putArray("root_cause").add(cause);
        e.setAll(cause.deepCopy());
        r.put("status", status);
        return new Reply(status, r);
    }

    static Reply notFound(String index) {
        return error(404, "index_not_found_exception", "no such index [" + index + "]", index);
    }

    static Reply createIndex(String name, JsonNode body) {
        if (INDICES.containsKey(name)) {
            Reply r = error(400, "resource_already_exists_exception", "index [" + name + "/_na_] already exists", null);
            for (JsonNode e : List.of(r.body().get("error"), r.body().get("error").get("root_cause").get(0)))
                ((ObjectNode) e).put("index_uuid", "_na_").put("index", name);
            return r;
        }
        Index idx = new Index();
        // Only mappings are kept; settings and aliases are ignored, and any name is accepted,
        // while Elasticsearch rejects names with uppercase letters.
        idx.mappings = body.get("mappings");
        INDICES.put(name, idx);
        return new Reply(200, M.createObjectNode().put("acknowledged", true).put("shards_acknowledged", true).put("index", name));
    }

    static Index ensureIndex(String name) {
        return INDICES.computeIfAbsent(name, n -> new Index());
    }

    static Reply mapping(String name) {
        Index idx = INDICES.get(name);
        if (idx == null) return notFound(name);
        JsonNode mappings = idx.mappings;
        // Without explicit mappings, the mapping is rebuilt from the current documents on each
        // call, so unlike Elasticsearch's stored dynamic mapping it loses fields when documents
        // are deleted and maps date strings as text.
        if (mappings == null || mappings.isEmpty()) {
            ObjectNode props = M.createObjectNode();
            for (Doc d : idx.docs.values()) mergeProperties(props, d.source);
            mappings = props.isEmpty() ? M.createObjectNode() : M.createObjectNode().set("properties", props);
        }
        ObjectNode r = M.createObjectNode();
        r.putObject(name).set("mappings", mappings);
        return new Reply(200, r);
    }

    static void mergeProperties(ObjectNode props, JsonNode object) {
        object.properties().forEach(f -> merge(props, f.getKey(), fieldMapping(f.getValue())));
    }

    static void merge(ObjectNode props, String name, ObjectNode field) { // the first type seen wins, objects merge
        JsonNode existing = props.get(name);
        if (field == null) return;
        if (existing == null) props.set(name, field);
        else if (existing.has("properties") && field.has("properties"))
            field.get("properties").properties()
                    .forEach(f -> merge((ObjectNode) existing.get("properties"), f.getKey(), (ObjectNode) f.getValue()));
    }

    static ObjectNode fieldMapping(JsonNode v) {
        if (v.isArray()) {
            ObjectNode holder = M.createObjectNode();
            for (JsonNode e : v) merge(holder, "x", fieldMapping(e));
            return (ObjectNode) holder.get("x");
        }
        if (v.isObject()) {
            ObjectNode props = M.createObjectNode();
            mergeProperties(props, v);
            return M.createObjectNode().set("properties", props);
        }
        if (v.isTextual()) {
            ObjectNode m = M.createObjectNode().put("type", "text");
            m.putObject("fields").putObject("keyword").put("type", "keyword").put("ignore_above", 256);
            return m;
        }
        if (v.isIntegralNumber()) return M.createObjectNode().put("type", "long");
        if (v.isNumber()) return M.createObjectNode().put("type", "float");
        if (v.isBoolean()) return M.createObjectNode().put("type", "boolean");
        return null;
    }

    static ObjectNode docHeader(String index, String id) {
        return M.createObjectNode().put("_index", index).put("_type", "_doc").put("_id", id);
    }

    static Reply get(String index, String id) {
        Index idx = INDICES.get(index);
        Doc d = idx == null ? null : idx.docs.get(id);
        // A missing index gives a found:false document, where Elasticsearch answers 404 with
        // index_not_found_exception.
        if (d == null) return new Reply(404, docHeader(index, id).put("found", false));
        ObjectNode r = docHeader(index, id).put("_version", d.version).put("_seq_no", d.seqNo)
                .put("_primary_term", 1).put("found", true);
        r.set("_source", d.source);
        return new Reply(200, r);
    }

    static Reply index(String index, String id, JsonNode source) {
        Index idx = ensureIndex(index);
        Doc d = idx.docs.get(id);
        boolean created = d == null;
        if (created) idx.docs.put(id, d = new Doc());
        // The source is stored without checking it against the mapping; Elasticsearch would
        // reject, for example, a non-numeric string for a long field.
        d.source = source;
        d.version++;
        d.seqNo = ++idx.seqNo;
        return new Reply(created ? 201 : 200, writeResult(index, id, d.version, created ? "created" : "updated", d.seqNo));
    }

    static Reply delete(String index, String id) {
        Index idx = INDICES.get(index);
        Doc d = idx == null ? null : idx.docs.remove(id);
        long seq = idx == null ? -2 : ++idx.seqNo;
        return new Reply(d == null ? 404 : 200,
                writeResult(index, id, d == null ? 1 : d.version + 1, d == null ? "not_found" : "deleted", seq));
    }

    static ObjectNode writeResult(String index, String id, long version, String result, long seqNo) {
        ObjectNode r = docHeader(index, id).put("_version", version).put("result", result);
        r.setAll(shards(false));
        return r.put("_seq_no", seqNo).put("_primary_term", 1);
    }

    static Reply search(List<String> names, JsonNode body) {
        for (String n : names) if (!INDICES.containsKey(n)) return notFound(n);
        JsonNode query = body.path("query");
        List<ObjectNode> hits = new ArrayList<>();
        for (String n : names) {
            for (Map.Entry<String, Doc> e : INDICES.get(n).docs.entrySet()) {
                if (!query.isMissingNode() && !matches(query, e.getKey(), e.getValue().source)) continue;
                // Every hit scores 1.0, and max_score is 1.0 even when there are no hits, where
                // Elasticsearch gives null; hits keep insertion order, and sort, _source filtering
                // and aggregations are ignored.
                ObjectNode hit = docHeader(n, e.getKey()).put("_score", 1.0);
                hit.set("_source", e.getValue().source);
                hits.add(hit);
            }
        }
        // from and size are not limited by a result window, and the total is always exact with
        // relation eq.
        int from = body.path("from").asInt(0), size = body.path("size").asInt(10);
        ObjectNode r = M.createObjectNode().put("took", 1).put("timed_out", false);
        r.setAll(shards(true));
        ObjectNode h = r.putObject("hits");
        h.putObject("total").put("value", hits.size()).put("relation", "eq");
        h.put("max_score", 1.0);
        ArrayNode page = h.putArray("hits");
        hits.stream().skip(Math.max(from, 0)).limit(Math.max(size, 0)).forEach(page::add);
        return new Reply(200, r);
    }

    static boolean matches(JsonNode query, String id, JsonNode doc) {
        Map.Entry<String, JsonNode> q = query.properties().iterator().next();
        JsonNode a = q.getValue();
        switch (q.getKey()) {
            case "match_all": return true;
            case "bool": {
                for (JsonNode c : list(a.get("must"))) if (!matches(c, id, doc)) return false;
                for (JsonNode c : list(a.get("filter"))) if (!matches(c, id, doc)) return false;
                for (JsonNode c : list(a.get("must_not"))) if (matches(c, id, doc)) return false;
                List<JsonNode> should = list(a.get("should"));
                boolean needShould = a.has("minimum_should_match") || (!a.has("must") && !a.has("filter"));
                if (!needShould || should.isEmpty()) return true;
                int min = Math.max(1, a.path("minimum_should_match").asInt(1)), n = 0;
                for (JsonNode c : should) if (matches(c, id, doc)) n++;
                return n >= min;
            }
            // Compares the text of each value under the field exactly, with any .keyword suffix
            // dropped; on a text field Elasticsearch matches analyzed tokens, so a mixed-case term
            // can match here and not there.
            case "term": case "terms": {
                Map.Entry<String, JsonNode> f = null;
                for (Map.Entry<String, JsonNode> e : a.properties()) {
                    if (!e.getKey().equals("boost") && !e.getKey().equals("_name")) f = e;
                }
                if (f == null) return false;
                JsonNode v = f.getValue().isObject() ? f.getValue().get("value") : f.getValue();
                Set<String> wanted = new HashSet<>();
                for (JsonNode x : list(v)) wanted.add(x.asText());
                if (f.getKey().equals("_id")) return wanted.contains(id);
                for (JsonNode x : values(doc, field(f.getKey()))) if (wanted.contains(x.asText())) return true;
                return false;
            }
            case "ids": {
                for (JsonNode x : list(a.get("values"))) if (x.asText().equals(id)) return true;
                return false;
            }
            case "exists": return !values(doc, field(a.path("field").asText())).isEmpty();
            // Reduced to a case-insensitive substring test after trimming outer asterisks; query
            // syntax such as AND, OR or field:value is not parsed as Elasticsearch would parse it.
            case "query_string": {
                String kw = a.path("query").asText().replaceAll("^\\*+|\\*+$", "").toLowerCase(Locale.ROOT);
                List<JsonNode> leaves = new ArrayList<>();
                List<JsonNode> fields = list(a.get("fields"));
                if (fields.isEmpty()) leaves = values(doc, List.of());
                for (JsonNode f : fields) leaves.addAll(values(doc, field(f.asText().replaceAll("\\^.*$", ""))));
                for (JsonNode x : leaves) if (x.isTextual() && x.asText().toLowerCase(Locale.ROOT).contains(kw)) return true;
                return false;
            }
            default:
                // Other query types, such as match or range, are refused here, though
                // Elasticsearch supports them.
                throw new ReplyException(error(400, "parsing_exception", "unknown query [" + q.getKey() + "]", null));
        }
    }

    static List<JsonNode> list(JsonNode n) {
        List<JsonNode> r = new ArrayList<>();
        if (n == null || n.isNull()) return r;
        if (n.isArray()) n.forEach(r::add); else r.add(n);
        return r;
    }

    static List<String> field(String name) {
        if (name.equals("*")) return List.of();
        if (name.endsWith(".keyword")) name = name.substring(0, name.length() - ".keyword".length());
        return Arrays.asList(name.split("\\."));
    }

    // every scalar leaf below the path (objects and arrays are walked)
    static List<JsonNode> values(JsonNode node, List<String> path) {
        List<JsonNode> r = new ArrayList<>();
        collect(node, path, 0, r);
        return r;
    }

    static void collect(JsonNode node, List<String> path, int i, List<JsonNode> out) {
        if (node == null || node.isNull() || node.isMissingNode()) return;
        if (node.isArray()) { node.forEach(e -> collect(e, path, i, out)); return; }
        if (node.isObject()) {
            if (i < path.size()) collect(node.get(path.get(i)), path, i + 1, out);
            else node.forEach(e -> collect(e, path, i, out));
            return;
        }
        if (i == path.size()) out.add(node);
    }

    // ---------------------------------------------------------------- Kafka Connect

    static Reply connect(String method, List<String> p, JsonNode body) {
        synchronized (CONNECTORS) {
            if (p.isEmpty()) return new Reply(200, M.createObjectNode()
                    .put("version", "3.9.0").put("commit", "standin").put("kafka_cluster_id", "standin"));
            // Only /connectors and /connectors/{name} exist; status, config, pause, restart and
            // tasks paths give 404, unlike Kafka Connect.
            if (!p.get(0).equals("connectors") || p.size() > 2) return connectError(404, "Unknown path");
            if (p.size() == 1 && method.equals("GET")) {
                ArrayNode names = M.createArrayNode();
                CONNECTORS.keySet().forEach(names::add);
                return new Reply(200, names);
            }
            if (p.size() == 1 && method.equals("POST")) {
                String name = body.path("name").asText("");
                if (name.isEmpty() || !body.path("config").isObject()) return connectError(400, "Connector name and config are required");
                if (CONNECTORS.containsKey(name)) return connectError(409, "Connector " + name + " already exists");
                ObjectNode config = ((ObjectNode) body.get("config")).deepCopy().put("name", name);
                Connector c = new Connector(name, config);
                CONNECTORS.put(name, c);
                System.out.println("[connect] created connector " + name + " " + config);
                c.start();
                return new Reply(201, c.info());
            }
            Connector c = p.size() == 2 ? CONNECTORS.get(p.get(1)) : null;
            if (c == null) return connectError(404, "Connector " + (p.size() == 2 ? p.get(1) : "") + " not found");
            if (method.equals("GET")) return new Reply(200, c.info());
            if (method.equals("DELETE")) {
                CONNECTORS.remove(c.name);
                c.stop();
                System.out.println("[connect] deleted connector " + c.name);
                return new Reply(204, null);
            }
            return connectError(405, "HTTP " + method + " not allowed");
        }
    }

    static Reply connectError(int status, String message) {
        return new Reply(status, M.createObjectNode().put("error_code", status).put("message", message));
    }

    static class Connector implements Runnable {
        final String name;
        final ObjectNode config;
        volatile boolean running = true;
        volatile KafkaConsumer<byte[], byte[]> consumer;
        Thread thread;

        Connector(String name, ObjectNode config) { this.name = name; this.config = config; }

        ObjectNode info() {
            ObjectNode r = M.createObjectNode().put("name", name);
            r.set("config", config);
            // tasks is always empty, even for a running sink.
            r.putArray("tasks");
            return r.put("type", "sink");
        }

        void start() {
            // Other connector classes are listed but never run.
            if (!"io.confluent.connect.elasticsearch.ElasticsearchSinkConnector".equals(config.path("connector.class").asText())) return;
            String bytes = "org.apache.kafka.common.serialization.ByteArrayDeserializer";
            consumer = new KafkaConsumer<>(Map.<String, Object>of(
                    "bootstrap.servers", System.getProperty("kafka.bootstrap", "localhost:9092"),
                    "group.id", "connect-" + name, "auto.offset.reset", "earliest", "metadata.max.age.ms", "1000",
                    "enable.auto.commit", "false", "key.deserializer", bytes, "value.deserializer", bytes));
            thread = new Thread(this, "sink-" + name);
            thread.start();
        }

        void stop() {
            running = false;
            if (consumer == null) return;
            consumer.wakeup();
            try { thread.join(10_000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }

        public void run() {
            try (KafkaConsumer<byte[], byte[]> c = consumer) {
                // Topics come only from topics.regex; a topics list, converters and other sink
                // settings are ignored.
                c.subscribe(Pattern.compile(config.path("topics.regex").asText()), new ConsumerRebalanceListener() {
                    public void onPartitionsRevoked(Collection<TopicPartition> parts) {}
                    public void onPartitionsAssigned(Collection<TopicPartition> parts) {
                        synchronized (LOCK) {
                            for (TopicPartition tp : parts) {
                                String index = tp.topic().toLowerCase(Locale.ROOT);
                                if (!INDICES.containsKey(index)) {
                                    ensureIndex(index);
                                    System.out.println("[connect] " + name + " created index " + index);
                                }
                            }
                        }
                    }
                });
                while (running) {
                    ConsumerRecords<byte[], byte[]> records = c.poll(Duration.ofMillis(500));
                    if (records.isEmpty()) continue;
                    for (ConsumerRecord<byte[], byte[]> r : records) put(r);
                    c.commitSync();
                }
            } catch (WakeupException e) {
                // stopping
            } catch (Exception e) {
                System.out.println("[connect] " + name + " sink failed: " + e);
                e.printStackTrace(System.out);
            }
        }

        void put(ConsumerRecord<byte[], byte[]> r) {
            String index = r.topic().toLowerCase(Locale.ROOT);
            // The record key is the document id, whatever key.ignore says.
            String id = r.key() == null ? r.topic() + "+" + r.partition() + "+" + r.offset()
                    : new String(r.key(), StandardCharsets.UTF_8);
            synchronized (LOCK) {
                // A null value always deletes, whatever behavior.on.null.values says.
                if (r.value() == null) {
                    delete(index, id);
                    System.out.println("[connect] " + name + " deleted " + index + "/" + id);
                    return;
                }
                JsonNode doc;
                try {
                    doc = M.readTree(r.value());
                } catch (IOException e) {
                    doc = null;
                }
                // Values are parsed as plain JSON whatever converter is configured, and bad ones
                // are skipped whatever behavior.on.malformed.documents says.
                if (doc == null || !doc.isObject()) {
                    System.out.println("[connect] " + name + " WARN skipped malformed document " + index + "/" + id
                            + " at " + r.topic() + "-" + r.partition() + "@" + r.offset());
                    return;
                }
                index(index, id, doc);
                System.out.println("[connect] " + name + " indexed " + index + "/" + id);
            }
        }
    }
}

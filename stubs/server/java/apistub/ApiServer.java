// Stand-in for the price-comparison API server, which can't be had here: serves the app's m/... endpoints from stubs/server/data/apistub/catalog.json.
package apistub;

import apistub.Catalog.Comment;
import apistub.Catalog.Mall;
import apistub.Catalog.Offer;
import apistub.Catalog.Point;
import apistub.Catalog.Product;
import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A small HTTP server on 127.0.0.1 answering the app's m/... requests (signed with HMAC-SHA256)
 * from the catalogue, and /img/... with a placeholder PNG. Requests may arrive through the JVM
 * proxy settings with an absolute URI; the host is ignored.
 */
public final class ApiServer {

    private static final String JSON_TYPE = "application/json;charset=UTF-8";

    private final String appKey;
    private final String appSecret;
    private final Catalog catalog;
    private final byte[] placeholder;
    private final HttpServer server;
    private final ExecutorService pool;
    private final List<String> requests = new ArrayList<>();
    private volatile boolean proxy;

    /** A refused request: its HTTP status and message. */
    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private ApiServer(String appKey, String appSecret) throws IOException {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.catalog = Catalog.load("apistub/catalog.json");
        try (InputStream in = ApiServer.class.getClassLoader().getResourceAsStream("apistub/placeholder.png")) {
            if (in == null) {
                throw new IOException("missing class-path resource apistub/placeholder.png");
            }
            this.placeholder = in.readAllBytes();
        }
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        this.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "apistub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    public static ApiServer start(String appKey, String appSecret) throws IOException {
        ApiServer s = new ApiServer(appKey, appSecret);
        s.server.start();
        return s;
    }

    /** Starts with the app's own key and secret and points the JVM's plain-HTTP proxy at this server. */
    public static ApiServer startAsProxy() {
        try {
            ApiServer s = start("YOUR_APP_KEY", "YOUR_APP_SECRET");
            s.proxy = true;
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(s.port()));
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Stops serving; a proxy started by startAsProxy also has its proxy properties cleared if they still name it. */
    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        if (proxy && String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            String target = path + (query != null ? "?" + query : "");
            synchronized (requests) {
                requests.add(target);
            }
            int status = 200;
            Object body;
            try {
                if (path.startsWith("/img/")) {
                    send(ex, 200, "image/png", placeholder);
                    return;
                }
                if (!path.startsWith("/m/")) {
                    throw new Fail(404, "not found");
                }
                checkSignature(ex, target);
                body = dispatch(path, parse(query));
            } catch (Fail f) {
                status = f.status;
                body = Map.of("error", f.getMessage());
            } catch (RuntimeException e) {
                status = 500;
                body = Map.of("error", String.valueOf(e));
            }
            send(ex, status, JSON_TYPE, JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void checkSignature(HttpExchange ex, String target) {
        String key = ex.getRequestHeaders().getFirst("X-App-Key");
        String time = ex.getRequestHeaders().getFirst("X-Timestamp");
        String sig = ex.getRequestHeaders().getFirst("X-Signature");
        if (key == null || time == null || sig == null || !key.equals(appKey)
                || !MessageDigest.isEqual(sign(appSecret, key + "\n" + time + "\n" + target).getBytes(StandardCharsets.UTF_8),
                        sig.getBytes(StandardCharsets.UTF_8))) {
            throw new Fail(403, "signature refused");
        }
    }

    /** Lowercase hex of HMAC-SHA256 of text keyed with secret. */
    static String sign(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return HexFormat.of().formatHex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Query parameters; a key may repeat; empty values are left out. */
    private static Map<String, List<String>> parse(String rawQuery) {
        Map<String, List<String>> params = new HashMap<>();
        if (rawQuery == null) {
            return params;
        }
        for (String part : rawQuery.split("&")) {
            int eq = part.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
                if (!key.isEmpty() && !value.isEmpty()) {
                    params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
                }
            } catch (IllegalArgumentException e) {
                throw new Fail(400, "bad query: " + part);
            }
        }
        return params;
    }

    private static String one(Map<String, List<String>> params, String key) {
        List<String> values = params.get(key);
        return values == null ? null : values.get(0);
    }

    private static List<String> all(Map<String, List<String>> params, String key) {
        return params.getOrDefault(key, List.of());
    }

    private static String required(Map<String, List<String>> params, String key) {
        String value = one(params, key);
        if (value == null) {
            throw new Fail(400, "missing parameter: " + key);
        }
        return value;
    }

    private static int number(Map<String, List<String>> params, String key, int dflt, int min) {
        String value = one(params, key);
        try {
            int n = value == null ? dflt : Integer.parseInt(value.trim());
            if (n < min) {
                throw new NumberFormatException();
            }
            return n;
        } catch (NumberFormatException e) {
            throw new Fail(400, "bad parameter: " + key);
        }
    }

    private static String id(Map<String, List<String>> params, String key) {
        String value = required(params, key).trim();
        if (!value.matches("\\d{1,18}")) {
            throw new Fail(400, "bad parameter: " + key);
        }
        return value;
    }

    private Object dispatch(String path, Map<String, List<String>> p) {
        switch (path) {
            case "/m/hotCompare":
                return hotCompare();
            case "/m/reduceproduct":
                return reduceProducts(p);
            case "/m/reduceproduct/stats":
                return reduceStats(p);
            case "/m/search":
                return search(p);
            case "/m/suggestion":
                return suggestion(p);
            case "/m/hotword":
                return Map.of("hotwords", head(catalog.hotwords, number(p, "limit", 10, 0)));
            case "/m/product":
                return product(p);
            case "/m/pricetrends":
                return priceTrends(p);
            case "/m/comments/stat":
                return comments(p);
            default:
                throw new Fail(404, "not found");
        }
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static <T> List<T> head(List<T> list, int n) {
        return new ArrayList<>(list.subList(0, Math.min(n, list.size())));
    }

    private static <T> List<T> page(List<T> list, int pageNo, int size) {
        int from = (pageNo - 1) * size;
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(from + size, list.size())));
    }

    private static Map<String, Object> pageOf(List<?> list, int pageNo, int size) {
        return obj("result", page(list, pageNo, size), "totalPages", (list.size() + size - 1) / size);
    }

    private static List<Map<String, Object>> names(Iterable<String> names) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String n : names) {
            list.add(obj("name", n));
        }
        return list;
    }

    private static long millis(LocalDate date) {
        return date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static List<String> tokens(String queryStr) {
        return queryStr == null || queryStr.isBlank() ? List.of() : Arrays.asList(queryStr.trim().split("\\s+"));
    }

    private int mallIndex(Mall m) {
        return catalog.malls.indexOf(m);
    }

    // ---------------------------------------------------------------- endpoints

    private Object hotCompare() {
        List<Object> groups = new ArrayList<>();
        for (String cate : Catalog.CATES) {
            List<Object> products = new ArrayList<>();
            for (Product p : catalog.products) {
                if (p.cate.equals(cate)) {
                    Offer c = p.cheapest();
                    products.add(obj("id", p.id, "name", p.name, "price", c.price, "imageUrl", p.image(),
                            "originalImageUrl", p.bigImage(), "mallName", c.mall.name(), "mallTotal", p.malls().size(),
                            "commentTotal", p.comments.size(), "siteUrl", c.downUrl(), "isMerge", p.malls().size() >= 2));
                }
            }
            groups.add(obj("name", cate, "products", products));
        }
        return groups;
    }

    private Object reduceProducts(Map<String, List<String>> p) {
        int pageNo = number(p, "pageNo", 1, 1);
        String mallName = one(p, "mallName");
        String cate = one(p, "cate");
        List<String> tokens = tokens(one(p, "queryStr"));
        List<Offer> offers = new ArrayList<>();
        for (Product product : catalog.products) {
            for (Offer o : product.offers) {
                if (o.discounted() && (mallName == null || o.mall.name().equals(mallName))
                        && (cate == null || product.cate.equals(cate)) && product.matches(tokens)) {
                    offers.add(o);
                }
            }
        }
        String sort = one(p, "sortType");
        if ("price_sort_type_asc".equals(sort)) {
            offers.sort(Comparator.comparingDouble(o -> o.price));
        } else if ("price_sort_type_desc".equals(sort)) {
            offers.sort(Comparator.comparingDouble((Offer o) -> o.price).reversed());
        } else {
            offers.sort(Comparator.comparingDouble(o -> o.price / o.oldPrice));
        }
        List<Object> rows = new ArrayList<>();
        for (Offer o : page(offers, pageNo, 10)) {
            String discount = BigDecimal.valueOf(o.price / o.oldPrice * 10).setScale(1, RoundingMode.HALF_UP).toPlainString();
            rows.add(obj("id", Long.parseLong(o.id), "name", o.product.name, "imgUrl", o.product.image(),
                    "mallName", o.mall.name(), "newPrice", o.price, "oldPrice", o.oldPrice, "discount", discount,
                    "downUrl", o.downUrl()));
        }
        return obj("result", rows);
    }

    private Object reduceStats(Map<String, List<String>> p) {
        String mallName = one(p, "mallName");
        Set<Mall> malls = new LinkedHashSet<>();
        Set<String> cates = new LinkedHashSet<>();
        for (Product product : catalog.products) {
            for (Offer o : product.offers) {
                if (o.discounted()) {
                    malls.add(o.mall);
                    if (mallName == null || o.mall.name().equals(mallName)) {
                        cates.add(product.cate);
                    }
                }
            }
        }
        List<String> mallNames = new ArrayList<>();
        for (Mall m : catalog.malls) {
            if (malls.contains(m)) {
                mallNames.add(m.name());
            }
        }
        List<String> cateNames = new ArrayList<>(Catalog.CATES);
        cateNames.retainAll(cates);
        return obj("malls", names(mallNames), "cates", names(cateNames));
    }

    private Object search(Map<String, List<String>> p) {
        String queryStr = one(p, "queryStr");
        int pageNo = number(p, "pageNo", 1, 1);
        int orderType = number(p, "orderType", 0, Integer.MIN_VALUE);
        String service = one(p, "mallService");
        List<String> malls = all(p, "malls");
        List<String> cates = all(p, "cates");
        List<String[]> props = new ArrayList<>();
        for (String item : all(p, "properties")) {
            int colon = item.indexOf(':');
            if (colon < 0) {
                throw new Fail(400, "bad parameter: properties");
            }
            props.add(new String[] {item.substring(0, colon), item.substring(colon + 1)});
        }
        List<double[]> prices = new ArrayList<>();
        for (String range : all(p, "prices")) {   // "low-high", either side may be empty
            int dash = range.indexOf('-');
            try {
                String low = range.substring(0, dash).trim();
                String high = range.substring(dash + 1).trim();
                prices.add(new double[] {low.isEmpty() ? 0 : Double.parseDouble(low),
                        high.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(high)});
            } catch (RuntimeException e) {
                throw new Fail(400, "bad parameter: prices");
            }
        }
        List<String> tokens = tokens(queryStr);
        List<Product> found = new ArrayList<>();
        for (Product product : catalog.products) {
            if (product.matches(tokens)) {
                found.add(product);
            }
        }
        List<Product> hits = new ArrayList<>();
        for (Product product : found) {
            boolean ok = (service == null || product.offers.stream().anyMatch(o -> o.services.contains(service)))
                    && (malls.isEmpty() || product.offers.stream().anyMatch(o -> malls.contains(o.mall.name())))
                    && (cates.isEmpty() || cates.contains(product.cate))
                    && (prices.isEmpty() || prices.stream().anyMatch(r -> r[0] <= product.cheapest().price
                            && product.cheapest().price <= r[1]));
            for (String[] prop : props) {
                ok &= prop[1].equals(product.prop(prop[0]));
            }
            if (ok) {
                hits.add(product);
            }
        }
        if (orderType == 1) {
            hits.sort(Comparator.comparingDouble(x -> x.cheapest().price));
        } else if (orderType == 2) {
            hits.sort(Comparator.comparingDouble((Product x) -> x.cheapest().price).reversed());
        }
        List<Object> rows = new ArrayList<>();
        for (Product product : hits) {
            Offer c = product.cheapest();
            int mallTotal = product.malls().size();
            boolean merged = mallTotal >= 2;
            rows.add(obj("id", merged ? product.id : c.id, "name", product.name, "price", c.price, "merged", merged,
                    "mergedMallsTotal", merged ? mallTotal : 0, "commentTotal", product.comments.size(),
                    "imgUrl", product.image(), "mallName", c.mall.name(), "downUrl", c.downUrl()));
        }
        // Facets over the products found by queryStr alone.
        Set<String> cateSet = new LinkedHashSet<>();
        Set<Mall> mallSet = new LinkedHashSet<>();
        Map<String, Set<String>> propValues = new LinkedHashMap<>();
        for (Product product : found) {
            cateSet.add(product.cate);
            mallSet.addAll(product.malls());
            for (String[] prop : product.props) {
                propValues.computeIfAbsent(prop[0], k -> new LinkedHashSet<>()).add(prop[1]);
            }
        }
        List<String> cateNames = new ArrayList<>(Catalog.CATES);
        cateNames.retainAll(cateSet);
        List<Mall> mallList = new ArrayList<>(mallSet);
        mallList.sort(Comparator.comparingInt(this::mallIndex));
        List<String> mallNames = new ArrayList<>();
        mallList.forEach(m -> mallNames.add(m.name()));
        List<Object> properties = new ArrayList<>();
        propValues.forEach((name, values) -> properties.add(obj("name", name, "values", names(values))));
        return obj("queryStr", queryStr == null ? "" : queryStr, "productPage", pageOf(rows, pageNo, 10),
                "cates", names(cateNames), "malls", names(mallNames), "properties", properties,
                "priceLevels", priceLevels(found));
    }

    /** Up to 4 ranges of round width ("0-100", "100-200", ...) covering the products' cheapest prices. */
    private static Map<String, String> priceLevels(List<Product> products) {
        Map<String, String> levels = new LinkedHashMap<>();
        if (products.isEmpty()) {
            return levels;
        }
        double min = Double.MAX_VALUE;
        double max = 0;
        for (Product product : products) {
            min = Math.min(min, product.cheapest().price);
            max = Math.max(max, product.cheapest().price);
        }
        long step = 10;
        for (int i = 0; Math.floor(min / step) * step + 4 * step <= max; i++) {
            step = (long) (step * (i % 3 == 1 ? 2.5 : 2));   // 10, 20, 50, 100, 200, 500, ...
        }
        for (long from = (long) Math.floor(min / step) * step; from <= max; from += step) {
            String range = from + "-" + (from + step);
            levels.put(range, range);
        }
        return levels;
    }

    private Object suggestion(Map<String, List<String>> p) {
        String key = required(p, "key");
        int count = number(p, "count", 10, 0);
        String lower = key.toLowerCase(Locale.ROOT);
        Set<String> found = new LinkedHashSet<>();
        List<String> candidates = new ArrayList<>(catalog.hotwords);
        candidates.addAll(Catalog.CATES);
        catalog.products.forEach(product -> candidates.add(product.name));
        for (String c : candidates) {
            if (found.size() < count && c.toLowerCase(Locale.ROOT).contains(lower)) {
                found.add(c);
            }
        }
        return obj("queryKey", key, "searchSuggestions", new ArrayList<>(found));
    }

    private Object product(Map<String, List<String>> p) {
        String id = id(p, "id");
        int pageNo = number(p, "pageNo", 1, 1);
        Offer offer = catalog.offerById.get(id);
        if (offer != null) {
            return simpleProduct(offer, true);
        }
        Product product = catalog.productById.get(id);
        if (product == null) {
            throw new Fail(404, "unknown id " + id);
        }
        List<Offer> best = new ArrayList<>();
        for (Mall m : product.malls()) {
            Offer cheapest = null;
            for (Offer o : product.offers) {
                if (o.mall == m && (cheapest == null || o.price < cheapest.price)) {
                    cheapest = o;
                }
            }
            best.add(cheapest);
        }
        best.sort(Comparator.comparingDouble(o -> o.price));
        List<Object> rows = new ArrayList<>();
        best.forEach(o -> rows.add(simpleProduct(o, true)));
        return obj("baseInfo", obj("mainProperties", properties(product.props), "refProperties", properties(product.refProps)),
                "productPage", pageOf(rows, pageNo, 3));
    }

    private static List<Object> properties(List<String[]> pairs) {
        List<Object> list = new ArrayList<>();
        pairs.forEach(pair -> list.add(obj("name", pair[0], "value", pair[1])));
        return list;
    }

    private Map<String, Object> simpleProduct(Offer o, boolean withList) {
        Product product = o.product;
        List<Offer> others = o.others();
        int comments = (int) product.comments.stream().filter(c -> c.mall() == o.mall).count();
        List<String[]> props = new ArrayList<>(product.props);
        props.addAll(product.refProps);
        Map<String, Object> row = obj("id", o.id, "name", product.name, "price", o.price, "imgUrl", product.image(),
                "imgDravanorUrl", product.bigImage(), "mallName", o.mall.name(), "logoUrl", o.mall.logo(),
                "logoDravanorUrl", o.mall.logo(), "commentTotal", comments, "hasMore", !others.isEmpty(),
                "otherRepeatNum", others.size());
        if (withList) {
            List<Object> list = new ArrayList<>();
            others.forEach(other -> list.add(simpleProduct(other, false)));
            row.put("productDTOList", list);
        }
        row.put("downUrl", o.downUrl());
        row.put("properties", properties(props));
        return row;
    }

    private Object priceTrends(Map<String, List<String>> p) {
        String id = id(p, "productId");
        Offer offer = catalog.offerById.get(id);
        if (offer == null && catalog.productById.containsKey(id)) {
            offer = catalog.productById.get(id).cheapest();
        }
        if (offer == null) {
            throw new Fail(404, "unknown id " + id);
        }
        List<Point> trend = offer.trend();
        Point min = trend.get(0);
        Point max = trend.get(0);
        List<Object> points = new ArrayList<>();
        for (Point point : trend) {
            points.add(price(point));
            min = point.price() < min.price() ? point : min;
            max = point.price() > max.price() ? point : max;
        }
        return obj("trends", points, "minPrice", price(min), "maxPrice", price(max));
    }

    private static Map<String, Object> price(Point point) {
        return obj("price", point.price(), "date", millis(point.date()), "downTime", point.date().toString());
    }

    private Object comments(Map<String, List<String>> p) {
        String id = id(p, "productId");
        int pageNo = number(p, "pageNo", 1, 1);
        List<Comment> list = new ArrayList<>();
        Offer offer = catalog.offerById.get(id);
        Product product = catalog.productById.get(id);
        if (offer != null) {
            offer.product.comments.stream().filter(c -> c.mall() == offer.mall).forEach(list::add);
        } else if (product != null) {
            list.addAll(product.comments);
        } else {
            throw new Fail(404, "unknown id " + id);
        }
        list.sort(Comparator.comparing(Comment::date).reversed());
        int good = 0;
        int general = 0;
        int poor = 0;
        List<Object> rows = new ArrayList<>();
        for (Comment c : list) {
            good += c.score() >= 4 ? 1 : 0;
            general += c.score() == 3 ? 1 : 0;
            poor += c.score() <= 2 ? 1 : 0;
            rows.add(obj("commentator", c.user(), "time", millis(c.date()), "experience", c.text(),
                    "mallName", c.mall().name(), "score", c.score()));
        }
        double rate = list.isEmpty() ? 0 : Math.round(good * 1000.0 / list.size()) / 10.0;
        return obj("commentSummary", obj("productId", Long.parseLong(id), "commentTotal", list.size(), "goodTotal", good,
                "generalTotal", general, "poorTotal", poor, "favorableRate", rate),
                "comments", pageOf(rows, pageNo, 5));
    }
}

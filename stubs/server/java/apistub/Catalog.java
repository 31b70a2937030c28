// Stand-in for the price-comparison API server, which can't be had here: serves the app's m/... endpoints from stubs/server/data/apistub/catalog.json.
package apistub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The catalogue read from the class-path resource apistub/catalog.json: malls, hot words and
 * products with their offers (one listing of a product in a mall) and comments.
 */
final class Catalog {

    static final List<String> CATES = List.of("服饰", "数码", "化妆", "母婴", "食品", "文体", "家居", "其他");

    record Mall(String code, String name) {
        String logo() {
            return "http://api.shop.example/img/logo_" + code + ".png";
        }
    }

    record Point(LocalDate date, double price) {
    }

    record Comment(String user, LocalDate date, String text, Mall mall, int score) {
    }

    static final class Offer {
        final String id;
        final Product product;
        final Mall mall;
        final double price;
        final double oldPrice;
        final List<String> services;
        final List<Point> history;

        Offer(String id, Product product, Mall mall, double price, double oldPrice, List<String> services, List<Point> history) {
            this.id = id;
            this.product = product;
            this.mall = mall;
            this.price = price;
            this.oldPrice = oldPrice;
            this.services = services;
            this.history = history;
        }

        boolean discounted() {
            return oldPrice > price;
        }

        String downUrl() {
            return "http://" + mall.code() + ".mall.example/item/" + id;
        }

        /** The other offers of the same product in the same mall, in file order. */
        List<Offer> others() {
            List<Offer> list = new ArrayList<>();
            for (Offer o : product.offers) {
                if (o != this && o.mall == mall) {
                    list.add(o);
                }
            }
            return list;
        }

        /** History newest first. */
        List<Point> trend() {
            List<Point> list = new ArrayList<>(history);
            list.sort(Comparator.comparing(Point::date).reversed());
            return list;
        }
    }

    static final class Product {
        final String id;
        final String name;
        final String cate;
        final List<String[]> props;
        final List<String[]> refProps;
        final List<Offer> offers = new ArrayList<>();
        final List<Comment> comments = new ArrayList<>();

        Product(String id, String name, String cate, List<String[]> props, List<String[]> refProps) {
            this.id = id;
            this.name = name;
            this.cate = cate;
            this.props = props;
            this.refProps = refProps;
        }

        Offer cheapest() {
            Offer best = offers.get(0);
            for (Offer o : offers) {
                if (o.price < best.price) {
                    best = o;
                }
            }
            return best;
        }

        /** The distinct malls of its offers, in offer order. */
        List<Mall> malls() {
            List<Mall> list = new ArrayList<>();
            for (Offer o : offers) {
                if (!list.contains(o.mall)) {
                    list.add(o.mall);
                }
            }
            return list;
        }

        String image() {
            return "http://api.shop.example/img/p" + id + ".png";
        }

        String bigImage() {
            return "http://api.shop.example/img/p" + id + "_big.png";
        }

        String prop(String name) {
            for (String[] p : props) {
                if (p[0].equals(name)) {
                    return p[1];
                }
            }
            return null;
        }

        /** Every token occurs (ignoring case) in the name, the category or a main property value. */
        boolean matches(List<String> tokens) {
            for (String t : tokens) {
                String token = t.toLowerCase(Locale.ROOT);
                boolean found = name.toLowerCase(Locale.ROOT).contains(token) || cate.toLowerCase(Locale.ROOT).contains(token);
                for (String[] p : props) {
                    found |= p[1].toLowerCase(Locale.ROOT).contains(token);
                }
                if (!found) {
                    return false;
                }
            }
            return true;
        }
    }

    final List<Mall> malls = new ArrayList<>();
    final List<String> hotwords = new ArrayList<>();
    final List<Product> products = new ArrayList<>();
    final Map<String, Product> productById = new HashMap<>();
    final Map<String, Offer> offerById = new HashMap<>();

    static Catalog load(String resource) throws IOException {
        try (InputStream in = Catalog.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("missing class-path resource " + resource);
            }
            return new Catalog(JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
    }

    private Catalog(JSONObject root) {
        Map<String, Mall> mallByCode = new HashMap<>();
        for (Object m : root.getJSONArray("malls")) {
            JSONObject jm = (JSONObject) m;
            Mall mall = new Mall(jm.getString("code"), jm.getString("name"));
            malls.add(mall);
            mallByCode.put(mall.code(), mall);
        }
        hotwords.addAll(root.getJSONArray("hotwords").toJavaList(String.class));
        for (Object p : root.getJSONArray("products")) {
            JSONObject jp = (JSONObject) p;
            Product product = new Product(jp.getString("id"), jp.getString("name"), jp.getString("cate"),
                    pairs(jp.getJSONArray("props")), pairs(jp.getJSONArray("refProps")));
            for (Object o : jp.getJSONArray("offers")) {
                JSONObject jo = (JSONObject) o;
                List<Point> history = new ArrayList<>();
                for (Object h : jo.getJSONArray("history")) {
                    JSONArray jh = (JSONArray) h;
                    history.add(new Point(LocalDate.parse(jh.getString(0)), jh.getDoubleValue(1)));
                }
                Offer offer = new Offer(jo.getString("id"), product, mallByCode.get(jo.getString("mall")),
                        jo.getDoubleValue("price"), jo.getDoubleValue("oldPrice"),
                        jo.getJSONArray("services").toJavaList(String.class), history);
                product.offers.add(offer);
                offerById.put(offer.id, offer);
            }
            JSONArray comments = jp.getJSONArray("comments");
            if (comments != null) {
                for (Object c : comments) {
                    JSONArray jc = (JSONArray) c;
                    product.comments.add(new Comment(jc.getString(0), LocalDate.parse(jc.getString(1)), jc.getString(2),
                            mallByCode.get(jc.getString(3)), jc.getIntValue(4)));
                }
            }
            products.add(product);
            productById.put(product.id, product);
        }
    }

    private static List<String[]> pairs(JSONArray array) {
        List<String[]> list = new ArrayList<>();
        if (array != null) {
            for (Object o : array) {
                JSONArray pair = (JSONArray) o;
                list.add(new String[] {pair.getString(0), pair.getString(1)});
            }
        }
        return list;
    }
}

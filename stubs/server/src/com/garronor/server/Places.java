// Stands in for the AMap place search (GET /v3/place/around) over the venues the server seeds.
package com.garronor.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Places {
    private Places() { }

    /** AMap parameters: location "lng,lat", keywords ("a|b" = either), city, page (from 1), offset (page size), radius (metres, optional). */
    static Map<String, Object> around(Store st, GarroNorServer.Req r) {
        // No key is read here, so a request without a valid AMap key still gets results, unlike
        // AMap, which answers with status "0" and an error.
        Map<String, Object> m = search(st, r.s("location"), r.s("keywords"), r.s("city"), r.i("page"), r.i("offset"));
        // With no radius the stub keeps every hit, unlike AMap, which applies a default radius.
        if (r.i("radius") > 0) ((List<?>) m.get("pois")).removeIf(p -> Double.parseDouble(((JsonObject) p).get("distance").getAsString()) > r.i("radius"));
        return m;
    }

    static Map<String, Object> search(Store st, String location, String keywords, String city, int page, int size) {
        double[] origin = lngLat(location);
        List<String> words = Arrays.stream(keywords.split("\\|")).map(String::trim).filter(w -> !w.isEmpty()).toList();
        String c = city.replace("市", "").trim();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : st.list("venues")) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            String text = v.get("name").getAsString() + v.get("type").getAsString() + v.get("address").getAsString();
            if (!words.isEmpty() && words.stream().noneMatch(text::contains)) continue;
            if (!c.isEmpty() && !v.get("cityname").getAsString().contains(c)) continue;
            double[] at = lngLat(v.get("location").getAsString());
            v.addProperty("distance", origin == null || at == null ? "" : String.valueOf(Math.round(metres(origin, at))));
            hits.add(v);
        }
        if (origin != null) hits.sort(Comparator.comparingDouble(v -> Double.parseDouble(v.get("distance").getAsString())));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "1");
        m.put("info", "OK");
        m.put("infocode", "10000");
        m.put("count", String.valueOf(hits.size()));
        m.put("pois", Store.page(hits, page, size <= 0 ? 20 : size));
        return m;
    }

    private static double[] lngLat(String s) {
        String[] p = s.split(",");
        try {
            return p.length == 2 ? new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double metres(double[] a, double[] b) {
        double la1 = Math.toRadians(a[1]), la2 = Math.toRadians(b[1]), dLa = la2 - la1, dLo = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }
}

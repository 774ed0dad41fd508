/*
 * Stand-in for the P2P lending platform's server (the real one cannot be had): the base of its
 * handler groups. Each group answers a set of `method` names of POST /app/publicRequest; the
 * request (Call) and the answer (Reply) are defined here.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

abstract class Area {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final State s;

    Area(State s) {
        this.s = s;
    }

    /** The method names this group answers. */
    abstract String[] methods();

    abstract Reply handle(Call c);

    /** A refused request: answered with its code and message. */
    static class Bad extends RuntimeException {
        final String code;

        Bad(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static Bad bad(String msg) {
        return new Bad("ERROR", msg);
    }

    /** Refuses a user without real-name verification, as the app's NO_INVESTOR answer. */
    static void verifiedOrRefuse(State.User me) {
        if (!State.verified(me)) throw new Bad("NO_INVESTOR", "您还未实名认证，请先实名认证");
    }

    static final class Reply {
        final String code, msg, result;

        Reply(String code, String msg, String result) {
            this.code = code;
            this.msg = msg;
            this.result = result;
        }

        /** SUCCESS; a String result goes as it is, anything else as its JSON text. */
        static Reply ok(Object result) {
            return new Reply("SUCCESS", "成功", result == null || result instanceof String
                    ? (String) result : GSON.toJson(result));
        }
    }

    static final class Call {
        final String method;
        final JsonObject v;
        State.User user;

        Call(String method, JsonObject v) {
            this.method = method;
            this.v = v;
        }

        /** The logged-in user the value names (checked against the token by the server). */
        State.User me() {
            if (user == null) throw new Bad("SINGLE_LOGIN_ERROR", "请先登录");
            return user;
        }

        /** A field as text; absent, empty and the text "null" read as null. */
        String str(String key) {
            JsonElement e = v.get(key);
            if (e == null || e.isJsonNull()) return null;
            String t = e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
            return t.isEmpty() || "null".equals(t) ? null : t;
        }

        String need(String key, String msg) {
            String t = str(key);
            if (t == null) throw bad(msg);
            return t;
        }

        /** A positive amount of money, to the cent. */
        double amount(String key) {
            String t = str(key);
            try {
                double d = new BigDecimal(t).setScale(2, RoundingMode.HALF_UP).doubleValue();
                if (d > 0) return d;
            } catch (RuntimeException e) {
                // falls through to the refusal
            }
            throw bad("请输入正确的金额");
        }

        int num(String key, int dflt) {
            try {
                return Integer.parseInt(str(key));
            } catch (RuntimeException e) {
                return dflt;
            }
        }

        /** Pages are numbered from 1; the app sends 0 or 1 for the first. */
        int page() {
            return Math.max(1, num("curPage", 1));
        }

        int size() {
            int n = num("size", 0);
            if (n <= 0) n = num("pageSize", 0);
            return n <= 0 ? 10 : n;
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** One page with the paging fields the beans have; null past the last page. */
    static Map<String, Object> paged(List<?> all, int page, int size) {
        int start = (page - 1) * size;
        if (page > 1 && start >= all.size()) return null;
        int maxPage = Math.max(1, (all.size() + size - 1) / size);
        return map("curPage", page, "limit", size, "maxPage", maxPage, "maxSize", all.size(), "size", size,
                "start", start, "data", new ArrayList<Object>(all.subList(Math.min(start, all.size()),
                        Math.min(start + size, all.size()))));
    }

    /** Pictures as the app's BannerBean items: the path is id and picture, numbered from 1. */
    static List<Object> pics(List<String> paths, String title) {
        List<Object> list = new ArrayList<Object>();
        for (String p : paths) list.add(map("id", p, "picture", p, "seqNum", list.size() + 1, "title", title));
        return list;
    }

    /**
     * The payment gateway's page, handed to WebViewAct: the operation is already applied; its link
     * back to the platform host is what WebViewAct takes as the end of the flow.
     */
    String gateway(String title, String detail, String op, String id) {
        String back = s.baseUrl + "/return?op=" + op + "&id=" + id;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<h3>资金托管 - " + title + "</h3><p>" + detail + "</p>"
                + "<p><a id=\"back\" href=\"" + back + "\">返回平台</a></p>"
                + "<script>setTimeout(function(){location.href='" + back + "';},1500);</script>"
                + "</body></html>";
    }
}

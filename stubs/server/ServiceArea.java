/*
 * Stand-in for the P2P lending platform's server (the real one cannot be had): coupons, the risk
 * assessment and messages. Coupons usable for an investment, the user's coupons and coupon
 * campaigns (one claim per user), history, the questionnaire with its yearly attempts, platform
 * notices and push messages.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

class ServiceArea extends Area {

    ServiceArea(State s) {
        super(s);
    }

    @Override
    String[] methods() {
        return new String[]{"investCardCouponRequestHandler", "myCardCouponRequestHandler",
                "receiveCardCouponRequestHandler", "riskAssessmentRequestHandler", "submitRiskAssessmentRequestHandler",
                "riskAssessmentResultHandler", "platformNoticeRequestHandlerImpl", "appPushRequestHandlerImpl"};
    }

    /** A user's coupon with its campaign's terms (UserCardCoupon / HistoryUserCardCoupon / investCardCoupon). */
    Map<String, Object> coupon(State.Coupon c) {
        State.Campaign k = s.campaigns.get(c.cardCouponId);
        return map("userCardCouponId", c.userCardCouponId, "userId", c.userId, "cardCouponId", k.cardCouponId,
                "cardCouponName", k.cardCouponName, "cardCouponMoney", k.cardCouponMoney,
                "minInvestMoney", k.minInvestMoney, "minInvestTerm", String.valueOf(k.minInvestTerm),
                "grantFlag", k.grantFlag, "customerType", String.valueOf(k.customerType), "state", c.state,
                "receiveDate", State.time(c.receiveDate), "endDate", State.time(c.endDate),
                "createDate", State.time(c.receiveDate), "createUserId", "system",
                "updateDate", State.time(c.updateDate), "updateUserId", "system", "isCheck", false);
    }

    Map<String, Object> campaign(State.Campaign k) {
        return map("cardCouponId", k.cardCouponId, "cardCouponName", k.cardCouponName,
                "cardCouponMoney", k.cardCouponMoney, "minInvestMoney", k.minInvestMoney,
                "minInvestTerm", String.valueOf(k.minInvestTerm), "grantFlag", k.grantFlag,
                "customerType", k.customerType, "effectiveDate", k.effectiveDate, "createDate", State.time(k.createDate),
                "createUserId", "system", "updateDate", State.time(k.createDate), "updateUserId", "system");
    }

    /** A notice's time as Date.toString() writes it, which the app's DateUtils.GSTToDate reads; in GMT, a zone name every reader takes alike. */
    static String gst(long t) {
        SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(t));
    }

    @Override
    Reply handle(Call c) {
        String m = c.method;
        if ("platformNoticeRequestHandlerImpl".equals(m)) {
            String term = c.str("termId");
            List<Object> list = new ArrayList<Object>();
            for (State.Notice n : s.seed.notices) {
                if (term == null || term.equals(n.termId)) {
                    list.add(map("nodeId", n.id, "title", n.title, "createTime", gst(n.createTime),
                            "body", n.body.replace("{base}", s.baseUrl)));
                }
            }
            return Reply.ok(paged(list, c.page(), c.size()));
        }
        State.User me = c.me();
        if ("appPushRequestHandlerImpl".equals(m)) {
            List<State.Push> mine = new ArrayList<State.Push>();
            for (State.Push p : s.pushes) {
                if (p.userId == null || me.id.equals(p.userId)) mine.add(p);
            }
            Collections.sort(mine, new Comparator<State.Push>() {
                @Override
                public int compare(State.Push a, State.Push b) {
                    return Long.compare(b.pushTime, a.pushTime);
                }
            });
            List<Object> list = new ArrayList<Object>();
            for (State.Push p : mine) {
                list.add(map("id", p.id, "pushTitle", p.pushTitle, "pushDesc", p.pushDesc, "pushCon", p.pushCon,
                        "pushType", p.pushType, "pushTime", State.time(p.pushTime)));
            }
            return Reply.ok(paged(list, c.page(), c.size()));
        }
        if ("investCardCouponRequestHandler".equals(m)) {
            s.expireCoupons();
            State.Loan l = s.loans.get(c.str("id"));
            List<Object> list = new ArrayList<Object>();
            for (State.Coupon k : s.coupons.values()) {
                if (s.usable(k, me, l)) list.add(coupon(k));
            }
            return Reply.ok(map("investCardCouponList", list));
        }
        if ("myCardCouponRequestHandler".equals(m)) {
            s.expireCoupons();
            boolean history = "2".equals(c.str("type"));
            List<Object> mine = new ArrayList<Object>();
            for (State.Coupon k : s.coupons.values()) {
                if (me.id.equals(k.userId) && (k.state == 1) != history) mine.add(coupon(k));
            }
            Collections.reverse(mine);
            if (history) {
                Map<String, Object> page = paged(mine, c.page(), c.size());
                return Reply.ok(page == null ? null : map("page", page));
            }
            List<Object> camps = new ArrayList<Object>();
            for (State.Campaign k : s.campaigns.values()) {
                if (k.grantFlag == 0) camps.add(campaign(k));
            }
            return Reply.ok(map("receiveInfo", map("receiveFlag", me.receivedCampaignId == null,
                    "cardCouponId", me.receivedCampaignId), "userCardCouponList", mine, "cardCouponList", camps));
        }
        if ("receiveCardCouponRequestHandler".equals(m)) {
            State.Campaign k = s.campaigns.get(c.str("cardCouponId"));
            if (k == null || k.grantFlag != 0) throw bad("卡券不存在");
            if (me.receivedCampaignId != null) throw bad("您已领取过卡券");
            s.grant(me, k);
            me.receivedCampaignId = k.cardCouponId;
            return Reply.ok(null);
        }
        if ("riskAssessmentRequestHandler".equals(m)) {
            List<Object> list = new ArrayList<Object>();
            for (State.Question q : s.seed.questions) {
                Map<String, Object> item = map("id", q.id, "question", q.question, "seqNum", q.seqNum);
                for (int k = 1; k <= 8; k++) item.put("option" + k, k <= q.options.size() ? q.options.get(k - 1) : null);
                list.add(item);
            }
            return Reply.ok(map("riskAssessments", list));
        }
        if ("submitRiskAssessmentRequestHandler".equals(m)) {
            if (s.assessments(me) >= s.seed.maxAssessment) throw bad("您今年的" + s.seed.maxAssessment + "次测评机会已用完");
            JsonElement results = c.v.get("assessmentResults");
            Map<String, String> answers = new HashMap<String, String>();
            if (results != null && results.isJsonArray()) {
                for (JsonElement e : (JsonArray) results) {
                    JsonObject o = e.getAsJsonObject();
                    if (o.has("id") && o.has("option") && !o.get("option").isJsonNull()) {
                        answers.put(o.get("id").getAsString(), o.get("option").getAsString());
                    }
                }
            }
            int score = 0;
            for (State.Question q : s.seed.questions) {
                String a = answers.get(q.id);
                int k;
                try {
                    k = Integer.parseInt(a.replace("option", ""));
                } catch (RuntimeException e) {
                    throw bad("请完成全部题目");
                }
                if (k < 1 || k > q.options.size()) throw bad("请完成全部题目");
                score += k;
            }
            me.riskScore = score;
            me.assessmentNum++;
            Map<String, Object> risk = s.risk(me);
            s.push(me.id, "风险评估完成", "您的风险评估结果为" + risk.get("investorType") + "。");
            return Reply.ok(risk);
        }
        // riskAssessmentResultHandler
        return Reply.ok(s.risk(me));
    }
}

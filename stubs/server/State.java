/*
 * Stand-in for the P2P lending platform's server (the real one cannot be had): its in-memory state.
 * Users, cards, balances, projects with their invests and repayment plans, transfers, cash flows,
 * coupons, notices, pushes, the risk questionnaire, banners and charity projects. Seed data comes
 * from stubs/server/seed.json; every change the app asks for is applied here.
 */
package server;

import com.google.gson.Gson;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class State {

    static final long HOUR = 3600000L, DAY = 24 * HOUR;
    static final String[][] REPAY_TYPES = {
            {"loan_type_1", "先付利息后还本金，按天计息，即投即生息", "interest_begin_on_invest"},
            {"loan_type_2", "等额本息，按月计息，按月还款，放款后生息", "interest_begin_on_loan"},
            {"loan_type_3", "先付利息后还本金，按天计息，放款后生息", "interest_begin_on_loan"},
            {"loan_type_4", "到期还本付息，按天计息，放款后生息", "interest_begin_on_loan"},
            {"loan_type_5", "到期还本付息，按天计息，即投即生息", "interest_begin_on_invest"}};

    static class User {
        String id, tokenId, username, password, mobileNumber, realname, idCard;
        double balance, frozen, yeepayBalance;
        boolean advanceRepay;
        Integer riskScore;
        int assessmentNum, assessmentYear;
        String receivedCampaignId;
        Set<String> linked = new LinkedHashSet<String>();
    }

    static class Card {
        String id, userId, cardNo, bankNo, bank, cardType, phone, province, city, area;
    }

    static class Loan {
        String id, name, userId, loanType, repayType, status, riskLevel, description, loanPurpose,
                companyDescription, guaranteeCompanyName, guaranteeInfoDescription, repayWay, loanDate;
        double rate, addRate, loanMoney, minInvestMoney, maxInvestMoney, feeRate, raised, beginHours;
        int deadline, raiseDays = 10, paidPeriods;
        Integer loanDaysAgo;
        long beginTime, verifyTime, completeTime;
        List<String> attrs = new ArrayList<String>(), pics = new ArrayList<String>(),
                guaranteePics = new ArrayList<String>();
        List<FollowUp> followUps = new ArrayList<FollowUp>();
        List<Plan> plans = new ArrayList<Plan>();
    }

    static class FollowUp {
        String id, content, result;
        double daysAgo;
    }

    static class Plan {
        String id, status, repayWay;
        int period;
        long repayDay, time;
        double corpus, interest, fee, defaultInterest;
    }

    static class Invest {
        String id, loanId, userId, transferId, status, date;
        double money, daysAgo;
        long time;
        List<Row> rows = new ArrayList<Row>();
    }

    /** One investor's share of one plan period. */
    static class Row {
        int period;
        long repayDay, time;
        double corpus, interest;
        String status;
    }

    static class Transfer {
        String id, investId, userId, loanId, status;
        double corpus, remaining, zrl, daysAgo;
        long applyTime;
    }

    static class Flow {
        String id, userId, type, typeInfo, detail;
        double money, balance, frozen;
        long time;
    }

    static class Campaign {
        String cardCouponId, cardCouponName;
        double cardCouponMoney, minInvestMoney;
        int minInvestTerm, effectiveDate, grantFlag, customerType;
        long createDate;
    }

    static class Coupon {
        String userCardCouponId, userId, cardCouponId;
        int state;
        double daysAgo;
        long receiveDate, endDate, updateDate;
    }

    static class Notice {
        String id, termId, title, body;
        double daysAgo;
        long createTime;
    }

    static class Push {
        String id, userId, pushTitle, pushDesc, pushCon, pushType;
        double daysAgo;
        long pushTime;
    }

    static class Question {
        String id, question;
        int seqNum;
        List<String> options;
    }

    static class RiskType {
        String type, maxInvestMoney;
        int minScore;
    }

    static class Banner {
        String id, picture, title, url;
        int seqNum;
        boolean isOutSite;
    }

    static class Charity {
        String id, name, realName, description, companyDescription, loanPurpose, customPicture, status;
        double loanMoney, minInvestMoney, raised, beginHours;
        long beginTime;
        List<String> pics = new ArrayList<String>();
    }

    static class Donation {
        String id, loanId, userId;
        /** The name the donation is listed under, if not the donor's user name. */
        String userName;
        double money, daysAgo;
        long time;
    }

    static class Page {
        String title, body;
    }

    static class Ticket {
        String id, op, userId, code;
        Card card;
    }

    /** The shape of seed.json. */
    static class Seed {
        int maxAssessment = 3;
        String charityIntro;
        List<User> users = new ArrayList<User>();
        List<Card> cards = new ArrayList<Card>();
        List<Loan> loans = new ArrayList<Loan>();
        List<Invest> invests = new ArrayList<Invest>();
        List<Transfer> transfers = new ArrayList<Transfer>();
        List<Campaign> campaigns = new ArrayList<Campaign>();
        List<Coupon> coupons = new ArrayList<Coupon>();
        List<Notice> notices = new ArrayList<Notice>();
        List<Push> pushes = new ArrayList<Push>();
        List<Question> questions = new ArrayList<Question>();
        List<RiskType> riskTypes = new ArrayList<RiskType>();
        List<Banner> banners = new ArrayList<Banner>();
        List<Banner> activities = new ArrayList<Banner>();
        Banner guide;
        List<Charity> charities = new ArrayList<Charity>();
        List<Donation> donations = new ArrayList<Donation>();
        Map<String, Page> pages = new HashMap<String, Page>();
    }

    final Seed seed;
    String baseUrl = "";
    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, Card> cards = new LinkedHashMap<String, Card>();
    final Map<String, Loan> loans = new LinkedHashMap<String, Loan>();
    final Map<String, Invest> invests = new LinkedHashMap<String, Invest>();
    final Map<String, Transfer> transfers = new LinkedHashMap<String, Transfer>();
    final List<Flow> flows = new ArrayList<Flow>();
    final Map<String, Campaign> campaigns = new LinkedHashMap<String, Campaign>();
    final Map<String, Coupon> coupons = new LinkedHashMap<String, Coupon>();
    final Map<String, Charity> charities = new LinkedHashMap<String, Charity>();
    final List<Donation> donations = new ArrayList<Donation>();
    final List<Push> pushes = new ArrayList<Push>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final Map<String, String> lastSms = new HashMap<String, String>();
    final Map<String, Ticket> tickets = new HashMap<String, Ticket>();
    final Set<String> resetAllowed = new HashSet<String>();
    private final SecureRandom random = new SecureRandom();
    private int seq = 1000;

    /** A fresh state from the text of seed.json (parsed anew each time: the state changes its objects). */
    static State load(String seedJson) {
        return new State(new Gson().fromJson(seedJson, Seed.class));
    }

    State(Seed seed) {
        this.seed = seed;
        long now = System.currentTimeMillis();
        for (User u : seed.users) {
            users.put(u.id, u);
            u.assessmentYear = year(now);
            if (u.balance > 0) flow(u, "转入到余额", "充值", u.balance, "账户充值", now - 30 * DAY);
        }
        for (Card c : seed.cards) cards.put(c.id, c);
        for (Loan l : seed.loans) {
            l.beginTime = l.loanDate != null ? day(l.loanDate) - 7 * DAY : now + (long) (l.beginHours * HOUR);
            l.status = "筹款中";
            for (FollowUp f : l.followUps) f.id = f.id != null ? f.id : nextId();
            loans.put(l.id, l);
        }
        for (Invest i : seed.invests) {
            i.time = i.date != null ? day(i.date) : now - (long) (i.daysAgo * DAY);
            i.status = "bid_success";
            loans.get(i.loanId).raised += i.money;
            invests.put(i.id, i);
        }
        for (Loan l : loans.values()) {
            if ((l.loanDaysAgo != null || l.loanDate != null) && sybj(l) < 0.005) {
                disburse(l, l.loanDate != null ? day(l.loanDate) : now - l.loanDaysAgo * DAY, false);
                for (int k = 0; k < l.paidPeriods && k < l.plans.size(); k++) {
                    settle(l, l.plans.get(k), l.plans.get(k).repayDay, false);
                }
            }
        }
        for (Invest i : invests.values()) {
            if ("bid_success".equals(i.status)) users.get(i.userId).frozen += i.money;
        }
        for (Transfer t : seed.transfers) {
            t.applyTime = now - (long) (t.daysAgo * DAY);
            t.remaining = t.corpus;
            t.status = "筹款中";
            transfers.put(t.id, t);
        }
        for (Campaign c : seed.campaigns) {
            c.createDate = now - 60 * DAY;
            campaigns.put(c.cardCouponId, c);
        }
        for (Coupon c : seed.coupons) {
            c.receiveDate = now - (long) (c.daysAgo * DAY);
            c.endDate = c.receiveDate + campaigns.get(c.cardCouponId).effectiveDate * DAY;
            c.updateDate = c.receiveDate;
            coupons.put(c.userCardCouponId, c);
        }
        for (Notice n : seed.notices) n.createTime = now - (long) (n.daysAgo * DAY);
        for (Push p : seed.pushes) {
            p.pushTime = now - (long) (p.daysAgo * DAY);
            pushes.add(p);
        }
        for (Charity c : seed.charities) {
            c.beginTime = now + (long) (c.beginHours * HOUR);
            c.status = "筹款中";
            charities.put(c.id, c);
        }
        for (Donation d : seed.donations) {
            d.time = now - (long) (d.daysAgo * DAY);
            give(d);
        }
    }

    // ---- helpers ----

    String nextId() {
        return String.valueOf(++seq);
    }

    String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    static double r2(double x) {
        return Math.round(x * 100.0) / 100.0;
    }

    static String money(double x) {
        return String.format(Locale.US, "%.2f", x);
    }

    static String time(long t) {
        return t == 0 ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    static long day(String yyyyMMdd) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(yyyyMMdd).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("seed date " + yyyyMMdd, e);
        }
    }

    static int year(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        return c.get(Calendar.YEAR);
    }

    static String mask(String mobile) {
        return mobile == null || mobile.length() < 7 ? mobile
                : mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    String abs(String url) {
        return url != null && url.startsWith("/") ? baseUrl + url : url;
    }

    User byName(String name) {
        for (User u : users.values()) {
            if (name.equals(u.username) || name.equals(u.mobileNumber)) return u;
        }
        return null;
    }

    User byMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile.equals(u.mobileNumber)) return u;
        }
        return null;
    }

    static boolean verified(User u) {
        return u.realname != null && !u.realname.isEmpty() && u.idCard != null && !u.idCard.isEmpty();
    }

    Card cardOf(User u) {
        for (Card c : cards.values()) {
            if (u.id.equals(c.userId)) return c;
        }
        return null;
    }

    /** Sends (prints) a random 6-digit code and keeps it for the method that consumes it. */
    String sms(String phone, String op) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + "|" + op, code);
        lastSms.put(phone, code);
        System.out.println("[stand-in server] SMS to " + phone + " (" + op + "): " + code);
        return code;
    }

    boolean useSms(String phone, String op, String code) {
        String key = phone + "|" + op;
        if (code == null || !code.equals(smsCodes.get(key))) return false;
        smsCodes.remove(key);
        return true;
    }

    /** Records a cash-flow entry; the caller has already changed the balances. */
    Flow flow(User u, String type, String typeInfo, double amount, String detail, long when) {
        Flow f = new Flow();
        f.id = nextId();
        f.userId = u.id;
        f.type = type;
        f.typeInfo = typeInfo;
        f.money = r2(amount);
        f.balance = r2(u.balance);
        f.frozen = r2(u.frozen);
        f.detail = detail;
        f.time = when;
        flows.add(f);
        return f;
    }

    /** Adds to a user's balance and records it. */
    Flow credit(User u, double amount, String typeInfo, String detail, long when) {
        u.balance = r2(u.balance + amount);
        return flow(u, "转入到余额", typeInfo, amount, detail, when);
    }

    /** Takes from a user's balance and records it. */
    Flow debit(User u, double amount, String typeInfo, String detail, long when) {
        u.balance = r2(u.balance - amount);
        return flow(u, "从余额转出", typeInfo, amount, detail, when);
    }

    /** A donation to its charity project, which is complete once fully raised. */
    void give(Donation d) {
        donations.add(d);
        Charity c = charities.get(d.loanId);
        c.raised = r2(c.raised + d.money);
        if (c.loanMoney - c.raised < 0.005) c.status = "完成";
    }

    void push(String userId, String title, String content) {
        Push p = new Push();
        p.id = nextId();
        p.userId = userId;
        p.pushTitle = title;
        p.pushDesc = content;
        p.pushCon = content;
        p.pushType = "system";
        p.pushTime = System.currentTimeMillis();
        pushes.add(p);
    }

    // ---- projects ----

    static String[] repayType(Loan l) {
        for (String[] t : REPAY_TYPES) {
            if (t[0].equals(l.repayType)) return t;
        }
        return REPAY_TYPES[1];
    }

    static boolean dayLoan(Loan l) {
        return "loan_type_4".equals(l.repayType) || "loan_type_5".equals(l.repayType);
    }

    static int months(Loan l) {
        return dayLoan(l) ? l.deadline / 30 : l.deadline;
    }

    static double sybj(Loan l) {
        return r2(l.loanMoney - l.raised);
    }

    static double jd(double total, double left) {
        return total <= 0 ? 0 : r2((total - left) * 100 / total);
    }

    List<Invest> investsOf(Loan l) {
        List<Invest> list = new ArrayList<Invest>();
        for (Invest i : invests.values()) {
            if (l.id.equals(i.loanId)) list.add(i);
        }
        return list;
    }

    /** A user's new investment in a loan, kept in invests. */
    Invest invest(Loan l, User u, double money, String status, long when) {
        Invest i = new Invest();
        i.id = nextId();
        i.loanId = l.id;
        i.userId = u.id;
        i.money = money;
        i.time = when;
        i.status = status;
        invests.put(i.id, i);
        return i;
    }

    /** Fully raised: the loan is paid out to the borrower and its repayment plan starts. */
    void disburse(Loan l, long when, boolean moveMoney) {
        l.status = "还款中";
        l.verifyTime = when;
        l.plans = plans(l, when);
        for (Invest i : investsOf(l)) {
            i.status = "repaying";
            i.rows = rows(l, i.money);
            if (moveMoney) {
                User u = users.get(i.userId);
                u.frozen = r2(u.frozen - i.money);
                flow(u, "从冻结金额中转出", "放款", i.money, l.name + " 满标放款", when);
            }
        }
        if (moveMoney) {
            User b = users.get(l.userId);
            credit(b, l.loanMoney, "借款入账", l.name + " 借款到账", when);
            push(b.id, "借款到账", "您的借款“" + l.name + "”已满标放款，" + money(l.loanMoney) + "元已转入账户余额。");
        }
    }

    static List<Plan> plans(Loan l, long start) {
        List<Plan> list = new ArrayList<Plan>();
        double p = l.loanMoney, fee = r2(p * l.feeRate);
        if (dayLoan(l)) {
            list.add(plan(l, 1, start + l.deadline * DAY, p, r2(p * l.rate * l.deadline / 365), fee));
            return list;
        }
        int n = l.deadline;
        double mr = l.rate / 12, left = p;
        double pay = p * mr * Math.pow(1 + mr, n) / (Math.pow(1 + mr, n) - 1);
        for (int k = 1; k <= n; k++) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(start);
            c.add(Calendar.MONTH, k);
            double interest, corpus;
            if ("loan_type_2".equals(l.repayType)) {
                interest = r2(left * mr);
                corpus = k == n ? left : r2(pay - interest);
            } else {
                interest = r2(p * mr);
                corpus = k == n ? p : 0;
            }
            left = r2(left - corpus);
            list.add(plan(l, k, c.getTimeInMillis(), corpus, interest, fee));
        }
        return list;
    }

    private static Plan plan(Loan l, int period, long day, double corpus, double interest, double fee) {
        Plan pl = new Plan();
        pl.id = l.id + "-" + period;
        pl.period = period;
        pl.repayDay = day;
        pl.corpus = r2(corpus);
        pl.interest = interest;
        pl.fee = fee;
        pl.status = "repaying";
        return pl;
    }

    /** An investor's rows: the share of each plan, interest at the investor's rate (rate + addRate). */
    static List<Row> rows(Loan l, double money) {
        List<Row> list = new ArrayList<Row>();
        double share = money / l.loanMoney, boost = l.rate <= 0 ? 1 : (l.rate + l.addRate) / l.rate, left = money;
        for (int k = 0; k < l.plans.size(); k++) {
            Plan p = l.plans.get(k);
            Row r = new Row();
            r.period = p.period;
            r.repayDay = p.repayDay;
            r.corpus = k == l.plans.size() - 1 ? r2(left) : r2(p.corpus * share);
            left -= r.corpus;
            r.interest = r2(p.interest * share * boost);
            r.status = p.status;
            r.time = p.time;
            list.add(r);
        }
        return list;
    }

    static Row row(Invest i, int period) {
        for (Row r : i.rows) {
            if (r.period == period) return r;
        }
        return null;
    }

    static Plan nextPlan(Loan l) {
        for (Plan p : l.plans) {
            if (!"complete".equals(p.status)) return p;
        }
        return null;
    }

    /** Penalty on an unpaid period past its day: 0.05% of the instalment per day (kept once paid). */
    static double penalty(Plan p, long now) {
        if ("complete".equals(p.status)) return p.defaultInterest;
        if (now <= p.repayDay) return 0;
        long days = (now - p.repayDay) / DAY + 1;
        return r2((p.corpus + p.interest) * 0.0005 * days);
    }

    /** What a period costs now: its instalment, fee and penalty. */
    static double due(Plan p, long now) {
        return r2(p.corpus + p.interest + p.fee + penalty(p, now));
    }

    /** Marks a period repaid and pays each investor's row; the borrower was charged by the caller. */
    void settle(Loan l, Plan p, long when, boolean moveMoney) {
        p.status = "complete";
        p.time = when;
        for (Invest i : investsOf(l)) {
            Row r = row(i, p.period);
            if (r == null || "complete".equals(r.status)) continue;
            r.status = "complete";
            r.time = when;
            if (moveMoney && r.corpus + r.interest > 0) {
                User u = users.get(i.userId);
                credit(u, r.corpus + r.interest, "回款",
                        l.name + " 第" + p.period + "期回款，本金" + money(r.corpus) + "元，利息" + money(r.interest) + "元", when);
                push(u.id, "回款到账", "您出借的“" + l.name + "”第" + p.period + "期回款"
                        + money(r.corpus + r.interest) + "元已到账。");
            }
        }
        if (nextPlan(l) == null) {
            l.status = "完成";
            l.completeTime = when;
            for (Invest i : investsOf(l)) i.status = "complete";
            for (Transfer t : transfers.values()) {
                if (l.id.equals(t.loanId)) t.status = "完成";
            }
        }
    }

    /** Outstanding principal of one investment: all of it while raising, else its unpaid rows. */
    static double unpaidCorpus(Invest i) {
        if (i.rows.isEmpty()) return i.money;
        double sum = 0;
        for (Row r : i.rows) {
            if (!"complete".equals(r.status)) sum += r.corpus;
        }
        return sum;
    }

    /** Outstanding principal of a user's lending (raising and repaying), for the risk limit. */
    double inProgress(User u) {
        double sum = 0;
        for (Invest i : invests.values()) {
            if (u.id.equals(i.userId)) sum += unpaidCorpus(i);
        }
        return sum;
    }

    /** The user's assessments this year (the count starts again each year). */
    int assessments(User u) {
        int thisYear = year(System.currentTimeMillis());
        if (u.assessmentYear != thisYear) {
            u.assessmentYear = thisYear;
            u.assessmentNum = 0;
        }
        return u.assessmentNum;
    }

    /** The user's investor type by assessment score, or null before the first assessment. */
    RiskType riskType(User u) {
        RiskType type = null;
        if (u.riskScore != null) {
            for (RiskType t : seed.riskTypes) {
                if (u.riskScore >= t.minScore) type = t;
            }
        }
        return type;
    }

    /** The most a user may have in progress, in yuan: 0 before an assessment, +Infinity for a type without a limit. */
    double riskLimit(User u) {
        RiskType type = riskType(u);
        if (type == null) return 0;
        return type.maxInvestMoney == null ? Double.POSITIVE_INFINITY : Double.parseDouble(type.maxInvestMoney) * 10000;
    }

    /** The assessment summary (SubmitRiskBean / CenterBean fields). */
    Map<String, Object> risk(User u) {
        RiskType type = riskType(u);
        String max = type == null ? "0" : type.maxInvestMoney == null ? "不限" : type.maxInvestMoney;
        boolean investFlag = type != null && inProgress(u) <= riskLimit(u);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("investorType", type == null ? null : type.type);
        m.put("assessmentNum", assessments(u));
        m.put("investFlag", investFlag);
        m.put("maxInvestMoney", max);
        m.put("maxAssessment", seed.maxAssessment);
        m.put("firstAssessmentFlag", type == null);
        return m;
    }

    /** Expired coupons that were never used turn to state 3. */
    void expireCoupons() {
        long now = System.currentTimeMillis();
        for (Coupon c : coupons.values()) {
            if (c.state == 1 && c.endDate < now) {
                c.state = 3;
                c.updateDate = now;
            }
        }
    }

    /** Whether a user can use a coupon on a loan (on any loan when l is null): the user's, unused, and the loan long enough. */
    boolean usable(Coupon k, User u, Loan l) {
        Campaign c = campaigns.get(k.cardCouponId);
        return u.id.equals(k.userId) && k.state == 1 && (l == null || months(l) >= c.minInvestTerm);
    }

    Coupon grant(User u, Campaign c) {
        Coupon k = new Coupon();
        k.userCardCouponId = nextId();
        k.userId = u.id;
        k.cardCouponId = c.cardCouponId;
        k.state = 1;
        k.receiveDate = System.currentTimeMillis();
        k.updateDate = k.receiveDate;
        k.endDate = k.receiveDate + c.effectiveDate * DAY;
        coupons.put(k.userCardCouponId, k);
        return k;
    }
}

/*
 * Stand-in for the P2P lending platform's server (the real one cannot be had): projects and
 * investing. Home page, banners, project and transfer lists, project detail, the yearly lending
 * ranking, investing (a payment-gateway step, applied at once), my investments, my borrowings and
 * their repayment (also gateway steps).
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ProjectArea extends Area {

    ProjectArea(State s) {
        super(s);
    }

    @Override
    String[] methods() {
        return new String[]{"bannerRequestHandler", "indexGuideRequestHandler", "indexLoanRevisionRequestHandler",
                "loanListRequestHandler", "transferApplyListRequestHandler", "loanIdFindRequestHandler",
                "investRankRequestHandlerImpl", "sinapayInvestRequestHandler", "sinapayTransferInvestRequestHandler",
                "myInvestRequestHandler", "myInvestDetailRequestHandler", "myLoanRequestHandler",
                "loanRepaysRequestHandler", "sinaPayNormalRepayRequestHandler", "sinaPayAdvanceRepayRequestHandler"};
    }

    static double r4(double x) {
        return Math.round(x * 10000.0) / 10000.0;
    }

    Map<String, Object> banner(State.Banner b) {
        return map("id", b.id, "isOutSite", b.isOutSite, "picture", b.picture, "seqNum", b.seqNum, "title", b.title,
                "url", s.abs(b.url));
    }

    static String unit(State.Loan l) {
        return State.dayLoan(l) ? "day" : "month";
    }

    static String lastStr(long end, long now) {
        if (end <= now) return "已结束";
        long h = (end - now) / State.HOUR;
        return h >= 24 ? h / 24 + "天" + h % 24 + "小时" : h + "小时";
    }

    static int unpaid(State.Loan l) {
        int n = 0;
        for (State.Plan p : l.plans) {
            if (!"complete".equals(p.status)) n++;
        }
        return n;
    }

    /** A list item (ProjectIndexItem / ProjectIndexItems) of a loan. */
    Map<String, Object> item(State.Loan l) {
        long now = System.currentTimeMillis();
        double left = State.sybj(l);
        State.Plan next = State.nextPlan(l);
        List<Object> attrs = new ArrayList<Object>();
        for (String a : l.attrs) attrs.add(map("id", a, "name", "prior_bid".equals(a) ? "优先投标" : a, "description", null));
        boolean raising = "筹款中".equals(l.status);
        return map("id", l.id, "name", l.name, "rate", l.rate, "addRate", l.addRate, "myRatePercent", r4(l.rate + l.addRate),
                "minInvestMoney", l.minInvestMoney,
                "maxInvestMoney", l.maxInvestMoney > 0 ? Math.min(l.maxInvestMoney, left) : left,
                "loanType", l.loanType, "deadline", l.deadline, "riskLevel", l.riskLevel, "repayTimeUnit", unit(l),
                "objectName", null, "jd", State.jd(l.loanMoney, left), "sybj", left, "status", l.status,
                "lastStrTime", raising ? lastStr(l.beginTime + l.raiseDays * State.DAY, now) : "已结束",
                "type", State.repayType(l)[1], "loanMoney", l.loanMoney,
                "investBeginTimeDiff", raising ? Math.max(0, (l.beginTime - now) / 1000) : 0,
                "investBeginTime", State.time(l.beginTime), "BeginTime", State.time(l.beginTime),
                "milltime", l.beginTime, "allInvestsMoney", l.raised, "loanAttrs", attrs,
                "repayPeriod", String.valueOf(State.dayLoan(l) ? 1 : l.deadline), "unPaidPeriod", String.valueOf(unpaid(l)),
                "nextRepayDate", next == null ? null : State.time(next.repayDay), "zrl", 0, "premium", 0,
                "description", l.description);
    }

    Map<String, Object> transferItem(State.Transfer t) {
        return asTransfer(item(s.loans.get(t.loanId)), t);
    }

    /** A loan's item (or detail) made the item of a transfer of it. */
    Map<String, Object> asTransfer(Map<String, Object> m, State.Transfer t) {
        State.Loan l = s.loans.get(t.loanId);
        m.put("id", t.id);
        m.put("name", l.name + "(转让)");
        m.put("objectName", "transfer");
        m.put("loanType", "transfer");
        m.put("loanMoney", t.corpus);
        m.put("sybj", t.remaining);
        m.put("maxInvestMoney", t.remaining);
        m.put("minInvestMoney", Math.min(100, t.remaining));
        m.put("jd", State.jd(t.corpus, t.remaining));
        m.put("zrl", t.zrl);
        m.put("status", t.status);
        m.put("investBeginTimeDiff", 0);
        m.put("investBeginTime", State.time(t.applyTime));
        m.put("BeginTime", State.time(t.applyTime));
        State.Plan next = State.nextPlan(l);
        m.put("lastStrTime", next == null ? "已结束" : lastStr(next.repayDay, System.currentTimeMillis()));
        return m;
    }

    /** The ProjectDetailBean of a loan. */
    Map<String, Object> detail(State.Loan l) {
        Map<String, Object> m = item(l);
        List<Object> follow = new ArrayList<Object>();
        for (State.FollowUp f : l.followUps) {
            follow.add(map("id", f.id, "loanId", l.id, "userId", l.userId, "content", f.content, "result", f.result,
                    "createTime", State.time(System.currentTimeMillis() - (long) (f.daysAgo * State.DAY))));
        }
        m.put("repayType", State.repayType(l)[1]);
        m.put("loanPurpose", l.loanPurpose);
        m.put("companyDescription", l.companyDescription);
        m.put("guaranteeCompanyName", l.guaranteeCompanyName);
        m.put("guaranteeCompanyDescription", l.guaranteeInfoDescription);
        m.put("guaranteeInfoDescription", l.guaranteeInfoDescription);
        m.put("feeOnRepay", l.feeRate);
        m.put("verifyTime", State.time(l.verifyTime));
        m.put("interestBeginTime", State.time(l.verifyTime));
        m.put("followUps", follow);
        m.put("money", l.raised);
        m.put("queryType", null);
        return m;
    }

    List<State.Loan> sortedLoans() {
        List<State.Loan> list = new ArrayList<State.Loan>(s.loans.values());
        Collections.sort(list, new Comparator<State.Loan>() {
            @Override
            public int compare(State.Loan a, State.Loan b) {
                boolean ra = "筹款中".equals(a.status), rb = "筹款中".equals(b.status);
                if (ra != rb) return ra ? -1 : 1;
                return Long.compare(b.beginTime, a.beginTime);
            }
        });
        return list;
    }

    Map<String, Object> indexPage() {
        State.Loan xinshou = null, hotel = null, car = null;
        for (State.Loan l : sortedLoans()) {
            if ("xinshou".equals(l.loanType)) {
                if (xinshou == null) xinshou = l;
            } else if (hotel == null) {
                hotel = l;
            } else if (car == null) {
                car = l;
            }
        }
        List<Object> acts = new ArrayList<Object>();
        for (State.Banner b : s.seed.activities) acts.add(banner(b));
        String flag = "0";
        for (State.Campaign k : s.campaigns.values()) {
            if (k.grantFlag == 1) flag = "1";
        }
        List<String> report = new ArrayList<String>();
        List<State.Invest> all = new ArrayList<State.Invest>(s.invests.values());
        double lent = 0, interest = 0;
        for (State.Invest i : all) {
            lent += i.money;
            for (State.Row r : i.rows) {
                if ("complete".equals(r.status)) interest += r.interest;
            }
        }
        Collections.sort(all, new Comparator<State.Invest>() {
            @Override
            public int compare(State.Invest a, State.Invest b) {
                return Long.compare(b.time, a.time);
            }
        });
        for (State.Invest i : all.subList(0, Math.min(5, all.size()))) {
            report.add(State.mask(s.users.get(i.userId).mobileNumber) + " 出借" + s.loans.get(i.loanId).name + " "
                    + State.money(i.money) + "元");
        }
        if (report.isEmpty()) report.add("欢迎来到平台，新用户注册即可领取卡券");
        return map("activityUrl", acts, "cardCouponFlag", flag, "xinshou", xinshou == null ? null : item(xinshou),
                "hotel", hotel == null ? null : item(hotel), "car", car == null ? null : item(car), "reportBody", report,
                "other", map("allInvestsInterest", State.money(interest), "allInvestsMoney", State.money(lent),
                        "userCount", String.valueOf(s.users.size())));
    }

    Map<String, Object> investItem(State.Invest i) {
        State.Loan l = s.loans.get(i.loanId);
        double paidC = 0, paidI = 0, unI = 0;
        int paidP = 0, unP = 0;
        State.Row next = null;
        for (State.Row r : i.rows) {
            if ("complete".equals(r.status)) {
                paidC += r.corpus;
                paidI += r.interest;
                paidP++;
            } else {
                unI += r.interest;
                unP++;
                if (next == null) next = r;
            }
        }
        double unC = State.unpaidCorpus(i);
        double rate = r4(l.rate + l.addRate);
        Map<String, Object> road = map("paidCorpus", State.r2(paidC), "paidInterest", State.r2(paidI),
                "paidMoney", State.r2(paidC + paidI), "paidPeriod", paidP, "unPaidCorpus", State.r2(unC),
                "unPaidInterest", State.r2(unI), "unPaidMoney", State.r2(unC + unI), "unPaidPeriod", unP,
                "nextRepayDate", next == null ? null : State.time(next.repayDay),
                "nextRepayCorpus", next == null ? 0 : next.corpus, "nextRepayInterest", next == null ? 0 : next.interest,
                "nextRepayFee", 0, "nextRepayDef", 0, "paidFee", 0, "unPaidFee", 0, "paidDefaultInterest", 0,
                "unPaidDefaultInterest", 0, "feePlus", false);
        return map("id", i.id, "loanId", l.id, "loanName", l.name + (i.transferId == null ? "" : "(转让)"),
                "money", i.money, "investMoney", i.money, "loanMoney", l.loanMoney,
                "jd", State.jd(l.loanMoney, State.sybj(l)), "rate", rate, "ratePercent", rate, "addRate", l.addRate,
                "minInvestMoney", l.minInvestMoney, "deadline", l.deadline + (State.dayLoan(l) ? "天" : "月"),
                "lastStrTime", "已结束", "nextRepayDate", road.get("nextRepayDate"), "objectName", null,
                "investBeginTimeDiff", 0, "investBeginTime", State.time(l.beginTime), "repayWay", l.repayWay,
                "baoQuanNum", null, "residueMoney", State.sybj(l), "zrl", 0, "isAutoInvest", false,
                "paidMoney", road.get("paidMoney"), "unPaidMoney", road.get("unPaidMoney"),
                "unpaidMoney", road.get("unPaidMoney"), "status", i.status, "time", State.time(i.time),
                "repayRoadmap", road);
    }

    Map<String, Object> borrowItem(State.Loan l) {
        long now = System.currentTimeMillis();
        State.Plan next = State.nextPlan(l);
        double paidC = 0, paidI = 0, paidAll = 0, unC = 0, unI = 0;
        int paidP = 0;
        for (State.Plan p : l.plans) {
            if ("complete".equals(p.status)) {
                paidC += p.corpus;
                paidI += p.interest;
                paidAll += p.corpus + p.interest + p.fee + p.defaultInterest;
                paidP++;
            } else {
                unC += p.corpus;
                unI += p.interest;
            }
        }
        String lastId = l.plans.isEmpty() ? null : l.plans.get(l.plans.size() - 1).id;
        double def = next == null ? 0 : State.penalty(next, now);
        Map<String, Object> road = map("nextRepayDate", next == null ? null : State.time(next.repayDay),
                "nextRepayMoney", next == null ? 0 : State.due(next, now),
                "nextRepayCorpus", next == null ? 0 : next.corpus, "nextRepayInterest", next == null ? 0 : next.interest,
                "nextRepayFee", next == null ? 0 : next.fee, "nextRepayDef", def, "nextRepayDefaultInterest", def,
                "repayMoney", State.r2(paidAll), "repayCorpus", State.r2(paidC), "repayInterest", State.r2(paidI),
                "paidCorpus", State.r2(paidC), "paidInterest", State.r2(paidI), "paidMoney", State.r2(paidAll),
                "paidPeriod", paidP, "unPaidPeriod", unpaid(l), "unPaidCorpus", State.r2(unC),
                "unPaidInterest", State.r2(unI), "unPaidMoney", State.r2(unC + unI),
                "repayId", next == null ? lastId : next.id, "repayStatus", next == null ? "complete" : "repaying",
                "feePlus", false, "booleanRepayDate", next != null && now > next.repayDay);
        return map("id", l.id, "loanId", l.id, "name", l.name, "loanName", l.name, "loanMoney", l.loanMoney,
                "loanRealUser", l.userId, "jd", State.jd(l.loanMoney, State.sybj(l)), "rate", l.rate, "addRate", l.addRate,
                "deadline", String.valueOf(l.deadline), "repayTimeUnit", unit(l), "minInvestMoney", l.minInvestMoney,
                "completeTime", State.time(l.completeTime), "repayWay", l.repayWay, "baoQuanNum", null,
                "booleanFee", l.feeRate > 0 ? "1" : "0", "status", l.status, "repayRoadmap", road);
    }

    State.Loan myLoan(State.User me, String loanId) {
        State.Loan l = loanId == null ? null : s.loans.get(loanId);
        if (l == null) throw new Bad("LOAN_NOT_FIND", "借款不存在");
        if (!me.id.equals(l.userId)) throw bad("只能偿还您自己的借款");
        if (!"还款中".equals(l.status)) throw bad("该借款当前无需还款");
        return l;
    }

    /** The borrower pays; the periods are settled in order and the investors paid. */
    void repay(State.User me, State.Loan l, List<State.Plan> periods, double total, String what) {
        long now = System.currentTimeMillis();
        if (total > me.balance) throw bad("账户余额不足，请先充值");
        s.debit(me, total, "还款", l.name + " " + what, now);
        for (State.Plan p : periods) s.settle(l, p, now, true);
    }

    @Override
    Reply handle(Call c) {
        String m = c.method;
        long now = System.currentTimeMillis();
        if ("bannerRequestHandler".equals(m)) {
            List<Object> list = new ArrayList<Object>();
            for (State.Banner b : s.seed.banners) list.add(banner(b));
            return Reply.ok(list);
        }
        if ("indexGuideRequestHandler".equals(m)) {
            if (s.seed.guide == null) throw bad("暂无引导页");
            return Reply.ok(banner(s.seed.guide));
        }
        if ("indexLoanRevisionRequestHandler".equals(m)) return Reply.ok(indexPage());
        if ("loanListRequestHandler".equals(m) || "transferApplyListRequestHandler".equals(m)) {
            String type = "transferApplyListRequestHandler".equals(m) ? "transfer" : c.str("type");
            List<Object> list = new ArrayList<Object>();
            if ("transfer".equals(type)) {
                for (State.Transfer t : s.transfers.values()) list.add(transferItem(t));
                Collections.reverse(list);
            } else {
                int raising = 0;
                for (State.Loan l : sortedLoans()) {
                    if (type == null || ("xinshou".equals(type) == "xinshou".equals(l.loanType))) {
                        list.add(item(l));
                        if ("筹款中".equals(l.status)) raising++;
                    }
                }
                // the loan tab also offers the open transfers, after the loans still raising
                if ("loan".equals(type)) {
                    for (State.Transfer t : s.transfers.values()) {
                        if ("筹款中".equals(t.status)) list.add(raising, transferItem(t));
                    }
                }
            }
            return Reply.ok(paged(list, c.page(), c.size()));
        }
        if ("loanIdFindRequestHandler".equals(m)) {
            String id = c.str("loanId");
            State.Transfer t = "transfer".equals(c.str("queryType")) ? s.transfers.get(id) : null;
            State.Loan l = t != null ? s.loans.get(t.loanId) : id == null ? null : s.loans.get(id);
            if (l == null) throw new Bad("LOAN_NOT_FIND", "项目不存在");
            Map<String, Object> loan = detail(l);
            if (t != null) asTransfer(loan, t);
            // the detail's rate is the investor's whole rate; the screens take the bonus off it
            loan.put("rate", r4(l.rate + l.addRate));
            // oldest first: the app's record list shows them the other way round
            List<Object> invests = new ArrayList<Object>();
            for (State.Invest i : s.invests.values()) {
                if (t != null ? t.id.equals(i.transferId) : l.id.equals(i.loanId) && i.transferId == null) {
                    invests.add(map("id", i.id, "time", State.time(i.time), "userId", i.userId,
                            "investMoney", State.money(i.money), "money", i.money, "rate", r4(l.rate + l.addRate),
                            "status", i.status, "userName", s.users.get(i.userId).username, "isAutoInvest", false));
                }
            }
            List<Object> repays = new ArrayList<Object>();
            for (State.Plan p : l.plans) {
                repays.add(map("period", p.period, "length", l.plans.size(), "repayDay", State.time(p.repayDay),
                        "time", State.time(p.time), "status", p.status, "corpus", p.corpus, "interest", p.interest,
                        "fee", p.fee, "defaultInterest", State.penalty(p, now)));
            }
            String[] type = State.repayType(l);
            return Reply.ok(map("loan", loan, "invests", invests, "loanRepays", repays,
                    "loanInfoPics", pics(l.pics, l.name), "guaranteeInfoPics", pics(l.guaranteePics, null),
                    "type", map("id", type[0], "name", type[1], "description", type[1],
                            "interestType", type[2], "repayType", type[0], "repayTimePeriod", 1,
                            "repayTimeUnit", unit(l), "interestPoint", type[2])));
        }
        if ("investRankRequestHandlerImpl".equals(m)) {
            int year = c.num("year", State.year(now));
            final Map<String, Double> byUser = new LinkedHashMap<String, Double>();
            double interest = 0, amount = 0, count = 0;
            for (State.Invest i : s.invests.values()) {
                if (State.year(i.time) != year) continue;
                Double sum = byUser.get(i.userId);
                byUser.put(i.userId, (sum == null ? 0 : sum) + i.money);
                if (c.user != null && c.user.id.equals(i.userId)) {
                    amount += i.money;
                    count++;
                    for (State.Row r : i.rows) interest += r.interest;
                }
            }
            List<String> ids = new ArrayList<String>(byUser.keySet());
            Collections.sort(ids, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return Double.compare(byUser.get(b), byUser.get(a));
                }
            });
            List<Object> rank = new ArrayList<Object>();
            for (String id : ids.subList(0, Math.min(10, ids.size()))) {
                State.User u = s.users.get(id);
                rank.add(map("realName", u.realname != null ? u.realname : u.username, "investMoney", State.r2(byUser.get(id))));
            }
            int mine = c.user == null ? -1 : ids.indexOf(c.user.id);
            return Reply.ok(map("rankList", rank, "interest", State.r2(interest), "loanAmount", State.r2(amount),
                    "loanCount", count, "loanRank", mine < 0 ? null : String.valueOf(mine + 1)));
        }
        if ("loanRepaysRequestHandler".equals(m)) {
            State.Loan l = s.loans.get(c.need("loanId", "借款不存在"));
            if (l == null) throw new Bad("LOAN_NOT_FIND", "借款不存在");
            if (l.plans.isEmpty()) throw bad("该借款尚未放款，暂无还款计划");
            State.User borrower = s.users.get(l.userId);
            List<Object> list = new ArrayList<Object>();
            for (State.Plan p : l.plans) {
                list.add(map("id", p.id, "period", p.period, "length", l.plans.size(), "repayDay", State.time(p.repayDay),
                        "time", State.time(p.time), "status", p.status, "corpus", p.corpus, "interest", p.interest,
                        "defaultInterest", State.penalty(p, now), "fee", p.fee, "platInterest", 0,
                        "totalMoney", State.due(p, now),
                        "realname", borrower.realname, "repayWay", p.repayWay, "remark", null));
            }
            return Reply.ok(map("loanRepays", list, "advanceRepay", advance(l)));
        }
        State.User me = c.me();
        if ("sinapayInvestRequestHandler".equals(m)) {
            State.Loan l = s.loans.get(c.need("loanId", "项目不存在"));
            if (l == null) throw new Bad("LOAN_NOT_FIND", "项目不存在");
            verifiedOrRefuse(me);
            if (me.id.equals(l.userId)) throw bad("不能出借自己的借款项目");
            if (!"筹款中".equals(l.status)) throw bad("该项目已满标");
            if (l.beginTime > now) throw bad("该项目尚未开标");
            double money = c.amount("investMoney"), left = State.sybj(l);
            if (money < l.minInvestMoney && money < left) throw bad("最低出借金额为" + State.money(l.minInvestMoney) + "元");
            if (money > left || (l.maxInvestMoney > 0 && money > l.maxInvestMoney)) throw bad("投标金额已超出可投金额");
            if (money > me.balance) throw bad("账户余额不足，请先充值");
            Map<String, Object> risk = s.risk(me);
            if (Boolean.TRUE.equals(risk.get("firstAssessmentFlag"))) throw bad("请先完成风险评估");
            if (s.inProgress(me) + money > s.riskLimit(me)) {
                throw bad("您的在投金额将超过" + risk.get("maxInvestMoney") + "万元，超出您的风险承受能力（"
                        + risk.get("investorType") + "）");
            }
            State.Coupon coupon = null;
            State.Campaign k = null;
            String couponId = c.str("userCardCouponId");
            if (couponId != null) {
                s.expireCoupons();
                coupon = s.coupons.get(couponId);
                k = coupon == null ? null : s.campaigns.get(coupon.cardCouponId);
                if (k == null || !s.usable(coupon, me, null)) throw bad("卡券不可用");
                if (money < k.minInvestMoney) throw bad("出借金额未达到卡券使用条件");
                if (!s.usable(coupon, me, l)) throw bad("该项目期限不满足卡券使用条件");
            }
            State.Invest i = s.invest(l, me, money, "bid_success", now);
            me.balance = State.r2(me.balance - money);
            me.frozen = State.r2(me.frozen + money);
            l.raised = State.r2(l.raised + money);
            s.flow(me, "冻结", "投标", money, "出借" + l.name, now);
            String extra = "";
            if (coupon != null) {
                coupon.state = 2;
                coupon.updateDate = now;
                s.credit(me, k.cardCouponMoney, "卡券返现", k.cardCouponName + "返现", now);
                extra = "，卡券返现" + State.money(k.cardCouponMoney) + "元";
            }
            s.push(me.id, "出借成功", "您已成功出借“" + l.name + "”" + State.money(money) + "元" + extra + "。");
            if (State.sybj(l) < 0.005) s.disburse(l, now, true);
            return Reply.ok(gateway("出借", "已出借“" + l.name + "”" + State.money(money) + "元" + extra + "。",
                    "invest", i.id));
        }
        if ("sinapayTransferInvestRequestHandler".equals(m)) {
            State.Transfer t = s.transfers.get(c.need("transferApplyId", "转让项目不存在"));
            if (t == null) throw new Bad("LOAN_NOT_FIND", "转让项目不存在");
            verifiedOrRefuse(me);
            if (me.id.equals(t.userId)) throw bad("不能承接自己的转让");
            if (!"筹款中".equals(t.status)) throw bad("该转让已结束");
            double money = c.amount("investMoney");
            if (money < Math.min(100, t.remaining)) throw bad("最低出借金额为" + State.money(Math.min(100, t.remaining)) + "元");
            if (money > t.remaining) throw bad("投标金额已超出可投金额");
            double price = State.r2(money * (1 - t.zrl / 100));
            if (price > me.balance) throw bad("账户余额不足，请先充值");
            State.Invest from = s.invests.get(t.investId);
            State.Loan l = s.loans.get(t.loanId);
            State.Invest i = s.invest(l, me, money, "repaying", now);
            i.transferId = t.id;
            double unpaidCorpus = State.unpaidCorpus(from), given = 0;
            List<State.Row> open = new ArrayList<State.Row>();
            for (State.Row r : from.rows) {
                if (!"complete".equals(r.status)) open.add(r);
            }
            for (int k = 0; k < open.size(); k++) {
                State.Row r = open.get(k), n = new State.Row();
                n.period = r.period;
                n.repayDay = r.repayDay;
                n.status = r.status;
                n.corpus = k == open.size() - 1 ? State.r2(money - given) : State.r2(r.corpus * money / unpaidCorpus);
                n.interest = State.r2(r.interest * money / unpaidCorpus);
                given += n.corpus;
                r.corpus = State.r2(r.corpus - n.corpus);
                r.interest = State.r2(r.interest - n.interest);
                i.rows.add(n);
            }
            from.money = State.r2(from.money - money);
            t.remaining = State.r2(t.remaining - money);
            if (t.remaining < 0.005) t.status = "完成";
            State.User seller = s.users.get(t.userId);
            s.debit(me, price, "债权承接", "承接" + l.name + "债权" + State.money(money) + "元", now);
            s.credit(seller, price, "债权转让", l.name + "债权转让" + State.money(money) + "元", now);
            s.push(me.id, "承接成功", "您已承接“" + l.name + "”债权" + State.money(money) + "元，支付" + State.money(price) + "元。");
            return Reply.ok(gateway("出借", "已承接“" + l.name + "”债权" + State.money(money) + "元，实付"
                    + State.money(price) + "元。", "transfer", i.id));
        }
        if ("myInvestRequestHandler".equals(m)) {
            String op = c.str("op");
            String status = "hk".equals(op) ? "repaying" : "jq".equals(op) ? "complete" : "bid_success";
            List<Object> list = new ArrayList<Object>();
            for (State.Invest i : s.invests.values()) {
                if (me.id.equals(i.userId) && status.equals(i.status) && i.money > 0) list.add(investItem(i));
            }
            Collections.reverse(list);
            return Reply.ok(paged(list, c.page(), c.size()));
        }
        if ("myInvestDetailRequestHandler".equals(m)) {
            String investId = c.str("investId");
            List<State.Row> rows = new ArrayList<State.Row>();
            if (investId != null) {
                State.Invest i = s.invests.get(investId);
                if (i == null || !me.id.equals(i.userId)) throw bad("出借记录不存在");
                rows.addAll(i.rows);
            } else {
                boolean paid = "jq".equals(c.str("op"));
                for (State.Invest i : s.invests.values()) {
                    if (!me.id.equals(i.userId)) continue;
                    for (State.Row r : i.rows) {
                        if (paid == "complete".equals(r.status) && r.corpus + r.interest > 0) rows.add(r);
                    }
                }
                Collections.sort(rows, new Comparator<State.Row>() {
                    @Override
                    public int compare(State.Row a, State.Row b) {
                        return Long.compare(a.repayDay, b.repayDay);
                    }
                });
            }
            List<Object> list = new ArrayList<Object>();
            for (State.Row r : rows) {
                list.add(map("period", r.period, "repayDay", State.time(r.repayDay), "corpus", r.corpus,
                        "interest", r.interest, "time", State.time(r.time), "status", r.status));
            }
            Map<String, Object> page = paged(list, c.page(), c.size());
            return Reply.ok(page == null ? new ArrayList<Object>() : page.get("data"));
        }
        if ("myLoanRequestHandler".equals(m)) {
            String op = c.str("op");
            String status = "hk".equals(op) ? "还款中" : "jq".equals(op) ? "完成" : "筹款中";
            List<Object> list = new ArrayList<Object>();
            for (State.Loan l : s.loans.values()) {
                if (me.id.equals(l.userId) && status.equals(l.status)) list.add(borrowItem(l));
            }
            return Reply.ok(paged(list, c.page(), c.size()));
        }
        if ("sinaPayNormalRepayRequestHandler".equals(m)) {
            String id = c.need("repayId", "还款计划不存在");
            State.Loan l = myLoan(me, id.contains("-") ? id.substring(0, id.lastIndexOf('-')) : null);
            State.Plan p = null;
            for (State.Plan x : l.plans) {
                if (x.id.equals(id)) p = x;
            }
            State.Plan next = State.nextPlan(l);
            if (p == null || "complete".equals(p.status)) throw bad("该期已还款");
            if (p != next) throw bad("请先偿还第" + next.period + "期");
            p.defaultInterest = State.penalty(p, now);
            double total = State.due(p, now);
            repay(me, l, Collections.singletonList(p), total, "第" + p.period + "期还款");
            return Reply.ok(gateway("还款", "“" + l.name + "”第" + p.period + "期已还款" + State.money(total) + "元。",
                    "repay", p.id));
        }
        // sinaPayAdvanceRepayRequestHandler: all unpaid principal, this period's interest and the fees
        State.Loan l = myLoan(me, c.str("loanId"));
        if (!me.advanceRepay) throw bad("您没有提前还款的权限");
        Map<String, Object> adv = advance(l);
        double total = State.r2((Double) adv.get("corpus") + (Double) adv.get("interest")
                + (Double) adv.get("feeToInvestor") + (Double) adv.get("feeToSystem") + (Double) adv.get("repayFee"));
        if (total > me.balance) throw bad("账户余额不足，请先充值");
        List<State.Plan> open = new ArrayList<State.Plan>();
        for (State.Plan p : l.plans) {
            if ("complete".equals(p.status)) continue;
            if (!open.isEmpty()) {
                p.interest = 0;
                p.fee = 0;
                for (State.Invest i : s.investsOf(l)) {
                    State.Row r = State.row(i, p.period);
                    if (r != null) r.interest = 0;
                }
            }
            p.repayWay = "prepay";
            open.add(p);
        }
        double bonus = (Double) adv.get("feeToInvestor"), corpus = (Double) adv.get("corpus");
        for (State.Invest i : s.investsOf(l)) {
            double share = State.r2(bonus * State.unpaidCorpus(i) / corpus);
            if (share <= 0) continue;
            State.User u = s.users.get(i.userId);
            s.credit(u, share, "提前还款补偿", l.name + " 提前还款补偿", now);
        }
        l.repayWay = "prepay";
        repay(me, l, open, total, "提前还款");
        return Reply.ok(gateway("提前还款", "“" + l.name + "”已提前还清，共还款" + State.money(total) + "元。",
                "advancerepay", l.id));
    }

    /** What repaying a loan early costs now. */
    static Map<String, Object> advance(State.Loan l) {
        State.Plan first = State.nextPlan(l);
        double corpus = 0;
        for (State.Plan p : l.plans) {
            if (!"complete".equals(p.status)) corpus += p.corpus;
        }
        corpus = State.r2(corpus);
        return map("corpus", corpus, "interest", first == null ? 0.0 : first.interest,
                "feeToInvestor", State.r2(corpus * 0.01), "feeToSystem", 0.0, "repayFee", first == null ? 0.0 : first.fee);
    }
}

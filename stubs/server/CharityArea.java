/*
 * Stand-in for the P2P lending platform's server (the real one cannot be had): charity. Charity
 * projects with their totals, one project with its donations, donating (a payment-gateway step,
 * applied at once) and the user's donations.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CharityArea extends Area {

    CharityArea(State s) {
        super(s);
    }

    @Override
    String[] methods() {
        return new String[]{"donationListRequestHandler", "publicLoanIdFindRequestHandler",
                "sinapayDonationRequestHandler", "myDonationRequestHandler"};
    }

    /** A charity project as the list item (CommentWear) and the detail (ProjectDetailBean) read it. */
    Map<String, Object> project(State.Charity p) {
        long now = System.currentTimeMillis();
        double left = State.r2(p.loanMoney - p.raised);
        boolean raising = "筹款中".equals(p.status);
        return map("id", p.id, "name", p.name, "realName", p.realName, "customPicture", s.abs(p.customPicture),
                "description", p.description, "companyDescription", p.companyDescription, "loanPurpose", p.loanPurpose,
                "guaranteeInfoDescription", "<p>" + State.money(p.minInvestMoney) + "元起捐，善款全部用于" + p.loanPurpose
                        + "，由" + p.realName + "接收，每一笔捐款都会在捐助记录中公示。</p>",
                "publicLoanDesc", s.seed.charityIntro, "loanMoney", p.loanMoney, "sybj", left,
                "jd", State.jd(p.loanMoney, left), "minInvestMoney", p.minInvestMoney, "maxInvestMoney", left,
                "investBeginTimeDiff", raising ? Math.max(0, (p.beginTime - now) / 1000) : 0,
                "investBeginTime", State.time(p.beginTime), "status", p.status, "lastStrTime", raising ? "进行中" : "已结束",
                "deadline", 0, "loanType", "public", "objectName", "publicLoan", "type", "公益", "addRate", 0,
                "myRatePercent", 0, "cardinalNumber", 0);
    }

    State.Charity find(Call c) {
        State.Charity p = s.charities.get(c.str("loanId"));
        if (p == null) throw new Bad("LOAN_NOT_FIND", "公益项目不存在");
        return p;
    }

    @Override
    Reply handle(Call c) {
        long now = System.currentTimeMillis();
        if ("donationListRequestHandler".equals(c.method)) {
            if (s.charities.isEmpty()) throw new Bad("LOAN_NOT_FIND", "暂无公益项目");
            List<Object> list = new ArrayList<Object>();
            for (State.Charity p : s.charities.values()) list.add(project(p));
            double total = 0;
            Set<String> donors = new HashSet<String>();
            for (State.Donation d : s.donations) {
                total += d.money;
                donors.add(d.userId);
            }
            Map<String, Object> page = paged(list, c.page(), c.size());
            if (page == null) return Reply.ok(null);
            page.put("wdata", Collections.singletonList(map("publicLoanDesc", s.seed.charityIntro,
                    "LoveDonationAomunt", State.r2(total), "LoveDonationPeople", String.valueOf(donors.size()),
                    "DonationRecipientPeople", String.valueOf(s.charities.size()))));
            return Reply.ok(page);
        }
        if ("publicLoanIdFindRequestHandler".equals(c.method)) {
            State.Charity p = find(c);
            List<Object> donations = new ArrayList<Object>();
            for (State.Donation d : s.donations) {
                if (!p.id.equals(d.loanId)) continue;
                donations.add(map("id", d.id, "time", State.time(d.time), "userId", d.userId,
                        "userName", d.userName != null ? d.userName : s.users.get(d.userId).username, "money", d.money,
                        "investMoney", State.money(d.money), "status", "complete", "isAutoInvest", false));
            }
            return Reply.ok(map("publicLoan", project(p), "donations", donations, "loanInfoPics", pics(p.pics, p.name)));
        }
        State.User me = c.me();
        if ("sinapayDonationRequestHandler".equals(c.method)) {
            State.Charity p = find(c);
            verifiedOrRefuse(me);
            if (!"筹款中".equals(p.status) || p.beginTime > now) throw bad("该项目当前不能捐款");
            double money = c.amount("investMoney"), left = State.r2(p.loanMoney - p.raised);
            if (money < p.minInvestMoney && money < left) throw bad("最低捐款金额为" + State.money(p.minInvestMoney) + "元");
            if (money > left) throw bad("捐款金额已超出可捐金额");
            if (money > me.balance) throw bad("账户余额不足，请先充值");
            State.Donation d = new State.Donation();
            d.id = s.nextId();
            d.loanId = p.id;
            d.userId = me.id;
            d.money = money;
            d.time = now;
            s.give(d);
            s.debit(me, money, "捐款", "捐助" + p.name, now);
            s.push(me.id, "捐款成功", "感谢您为“" + p.name + "”捐款" + State.money(money) + "元。");
            return Reply.ok(gateway("捐款", "已为“" + p.name + "”捐款" + State.money(money) + "元，感谢您的爱心。",
                    "donate", d.id));
        }
        // myDonationRequestHandler: the projects the user gave to, with the user's sums
        Map<String, Double> byProject = new LinkedHashMap<String, Double>();
        double total = 0;
        for (State.Donation d : s.donations) {
            if (!me.id.equals(d.userId)) continue;
            Double sum = byProject.get(d.loanId);
            byProject.put(d.loanId, State.r2((sum == null ? 0 : sum) + d.money));
            total += d.money;
        }
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<String, Double> e : byProject.entrySet()) {
            State.Charity p = s.charities.get(e.getKey());
            Map<String, Object> item = project(p);
            item.put("loanId", p.id);
            item.put("loanName", p.name);
            item.put("sumLoanMoney", e.getValue());
            item.put("donationTotalMoney", State.r2(total));
            item.put("residueMoney", item.get("sybj"));
            list.add(item);
        }
        return Reply.ok(paged(list, c.page(), c.size()));
    }
}

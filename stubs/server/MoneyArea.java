/*
 * Stand-in for the P2P lending platform's server (the real one cannot be had): money. The account
 * centre, fees, recharge and withdrawal (payment-gateway steps, applied at once), bank cards bound
 * and unbound with an SMS code, and the cash-flow list.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class MoneyArea extends Area {

    static final String[][] BANKS = {{"BOC", "中国银行"}, {"ABC", "中国农业银行"}, {"CCB", "中国建设银行"},
            {"ICBC", "中国工商银行"}, {"CMB", "招商银行"}, {"CITIC", "中信银行"}, {"CMBC", "中国民生银行"},
            {"GDB", "广发银行"}, {"CIB", "兴业银行"}, {"CEB", "中国光大银行"}, {"COMM", "交通银行"},
            {"SPDB", "上海浦东发展银行"}, {"BOS", "上海银行"}, {"PSBC", "中国邮政储蓄银行"}, {"HXB", "华夏银行"},
            {"SZPAB", "平安银行"}};
    static final double WITHDRAW_FEE = 2.00;

    MoneyArea(State s) {
        super(s);
    }

    @Override
    String[] methods() {
        return new String[]{"centerHandler", "sinapayYeepayBalanceRequestHandler", "calculateFeeRequestHandler",
                "sinapayRechargeRequestHandler", "lianpayRechargeRequestHandler", "sinapayBankCardRequestHandler",
                "yeepayBankCardRequestHandler", "sinapayWithdrawRequestHandler", "yeepayWithdrawRequestHandler",
                "bindingCardRequestHandler", "sinaPayBandBankCardRequestHandler", "sinaPayBandBankAuthCodeRequestHandler",
                "sinaPayUnBandBankCardRequestHandler", "sinaPayUnBandBankAuthCodeRequestHandler", "cashFlowRequestHandler"};
    }

    static Map<String, Object> card(State.Card c) {
        String no = c.cardNo;
        return map("id", c.id, "cardNo", no.substring(0, 4) + "********" + no.substring(no.length() - 4),
                "bank", c.bank, "bankNo", c.bankNo, "cardType", c.cardType, "cardMobilePhone", State.mask(c.phone),
                "bankProvince", c.province, "bankCity", c.city, "bankArea", c.area);
    }

    static String last4(State.Card c) {
        return c.bank + "(" + c.cardNo.substring(c.cardNo.length() - 4) + ")";
    }

    /** The CenterBean of a user, computed from balances, invests and the assessment. */
    Map<String, Object> center(State.User u) {
        double dueCorpus = 0, dueInterest = 0, paidInterest = 0, lent = 0;
        for (State.Invest i : s.invests.values()) {
            if (!u.id.equals(i.userId)) continue;
            lent += i.money;
            for (State.Row r : i.rows) {
                if ("complete".equals(r.status)) {
                    paidInterest += r.interest;
                } else {
                    dueCorpus += r.corpus;
                    dueInterest += r.interest;
                }
            }
        }
        double dsje = dueCorpus + dueInterest;
        String love = lent >= 2000 ? "LOVEUSER3" : lent >= 1000 ? "LOVEUSER2" : lent >= 500 ? "LOVEUSER1" : null;
        Map<String, Object> m = map("realName", u.realname, "idCard", u.idCard, "balance", u.yeepayBalance,
                "balcance", State.money(u.balance), "dsje", State.money(dsje), "frozen", State.money(u.frozen),
                "myAllInvestsInterest", State.money(paidInterest + dueInterest),
                "mySum", State.money(u.balance + u.frozen + dsje), "myInvestsInterest", State.money(paidInterest),
                "keWithDraw", State.money(u.balance), "userRoleDonation", love,
                "balcanceYeepay", State.money(u.yeepayBalance),
                "advanceRepayRole", u.advanceRepay ? "ADVANCE_REPAY" : "NONE");
        m.putAll(s.risk(u));
        return m;
    }

    State.Card myCard(State.User me, Call c) {
        State.Card card = s.cardOf(me);
        if (card == null || !card.id.equals(c.str("bankCardId"))) throw new Bad("BANK_CARD_ERROR", "暂未绑定银行卡");
        return card;
    }

    State.Ticket ticket(Call c, String op) {
        State.Ticket t = s.tickets.get(c.str("ticket"));
        if (t == null || !op.equals(t.op) || !t.userId.equals(c.me().id)) throw bad("请重新获取验证码");
        if (!t.code.equals(c.str("authCode"))) throw bad("验证码错误");
        s.tickets.remove(t.id);
        return t;
    }

    /** Sends an SMS code to the card's phone for an operation on the card, confirmed by ticket(). */
    State.Ticket newTicket(State.User me, String op, State.Card card) {
        State.Ticket t = new State.Ticket();
        t.id = s.newToken();
        t.op = op;
        t.userId = me.id;
        t.card = card;
        t.code = s.sms(card.phone, op);
        s.tickets.put(t.id, t);
        return t;
    }

    @Override
    Reply handle(Call c) {
        State.User me = c.me();
        long now = System.currentTimeMillis();
        String m = c.method;
        if ("centerHandler".equals(m)) return Reply.ok(center(me));
        if ("sinapayYeepayBalanceRequestHandler".equals(m)) {
            return Reply.ok(map("balance", me.yeepayBalance, "balcanceYeepay", State.money(me.yeepayBalance)));
        }
        if ("calculateFeeRequestHandler".equals(m)) {
            double money = c.amount("money");
            boolean withdraw = "tixian".equals(c.str("op"));
            if (withdraw && money <= WITHDRAW_FEE) throw bad("提现金额需大于2元");
            return Reply.ok(map("fee", State.money(withdraw ? WITHDRAW_FEE : 0), "money", State.money(money)));
        }
        if ("sinapayRechargeRequestHandler".equals(m) || "lianpayRechargeRequestHandler".equals(m)) {
            if (!State.verified(me)) throw bad("该用户未实名认证");
            State.Card card = s.cardOf(me);
            if (card == null) throw bad("尚未绑定提现银行卡");
            double money = c.amount(c.str("actualMoney") != null ? "actualMoney" : "money");
            State.Flow f = s.credit(me, money, "充值", "从" + last4(card) + "充值", now);
            s.push(me.id, "充值成功", "您已成功充值" + State.money(money) + "元。");
            return Reply.ok(gateway("充值", "已从" + last4(card) + "充值" + State.money(money) + "元，当前可用余额"
                    + State.money(me.balance) + "元。", "recharge", f.id));
        }
        if ("sinapayBankCardRequestHandler".equals(m) || "yeepayBankCardRequestHandler".equals(m)) {
            verifiedOrRefuse(me);
            State.Card mine = s.cardOf(me);
            if (mine == null) throw new Bad("BANK_CARD_ERROR", "暂未绑定银行卡");
            return Reply.ok(Collections.singletonList(card(mine)));
        }
        if ("sinapayWithdrawRequestHandler".equals(m)) {
            verifiedOrRefuse(me);
            State.Card card = myCard(me, c);
            double money = c.amount("money");
            if (money <= WITHDRAW_FEE) throw bad("提现金额需大于2元");
            if (money > me.balance) throw bad("可提现余额不足");
            State.Flow f = s.debit(me, money, "提现",
                    "提现到" + last4(card) + "，手续费" + State.money(WITHDRAW_FEE) + "元", now);
            s.push(me.id, "提现成功", "您的提现" + State.money(money) + "元已受理，到账" + State.money(money - WITHDRAW_FEE) + "元。");
            return Reply.ok(gateway("提现", "已提现" + State.money(money) + "元到" + last4(card) + "，手续费"
                    + State.money(WITHDRAW_FEE) + "元。", "withdraw", f.id));
        }
        if ("yeepayWithdrawRequestHandler".equals(m)) {
            State.Card card = myCard(me, c);
            double money = c.amount("money");
            if (money > me.yeepayBalance) throw bad("易宝账户余额不足");
            me.yeepayBalance = State.r2(me.yeepayBalance - money);
            State.Flow f = s.flow(me, "从余额转出", "易宝提现", money, "易宝余额提现到" + last4(card), now);
            return Reply.ok(gateway("提现", "已从易宝账户提现" + State.money(money) + "元到" + last4(card) + "。",
                    "withdraw", f.id));
        }
        if ("bindingCardRequestHandler".equals(m)) {
            verifiedOrRefuse(me);
            State.Card card = s.cardOf(me);
            if (card == null) throw new Bad("BANK_CARD_ERROR", "请先在银行卡管理中添加银行卡");
            return Reply.ok(gateway("绑卡", "银行卡" + last4(card) + "已绑定到托管账户。", "bindcard", card.id));
        }
        if ("sinaPayBandBankCardRequestHandler".equals(m)) {
            verifiedOrRefuse(me);
            if (s.cardOf(me) != null) throw bad("您已绑定银行卡，请先解绑");
            State.Card card = new State.Card();
            card.cardNo = c.str("cardNo");
            if (card.cardNo == null || !card.cardNo.matches("\\d{12,19}")) throw bad("银行卡号格式不正确");
            card.bankNo = c.str("bankNo");
            for (String[] b : BANKS) {
                if (b[0].equals(card.bankNo)) card.bank = b[1];
            }
            if (card.bank == null) throw bad("所属银行不能为空");
            card.province = c.str("bankProvince");
            card.city = c.str("bankCity");
            if (card.province == null || card.city == null) throw bad("开户地址不能为空");
            card.area = c.str("bankArea");
            card.phone = AccountArea.mobile(c, "cardMobilePhone");
            card.userId = me.id;
            card.cardType = "Y";
            return Reply.ok(map("ticket", newTicket(me, "bindcard", card).id));
        }
        if ("sinaPayBandBankAuthCodeRequestHandler".equals(m)) {
            State.Ticket t = ticket(c, "bindcard");
            if (s.cardOf(me) != null) throw bad("您已绑定银行卡，请先解绑");
            t.card.id = s.nextId();
            s.cards.put(t.card.id, t.card);
            s.push(me.id, "绑卡成功", "银行卡" + last4(t.card) + "已绑定。");
            return Reply.ok(card(t.card));
        }
        if ("sinaPayUnBandBankCardRequestHandler".equals(m)) {
            State.Card card = s.cards.get(c.str("bankCardId"));
            if (card == null || !me.id.equals(card.userId)) throw new Bad("BANK_CARD_ERROR", "银行卡不存在");
            if ("Y".equals(card.cardType)) return Reply.ok(map("ticket", newTicket(me, "unbindcard", card).id));
            s.cards.remove(card.id);
            return Reply.ok(null);
        }
        if ("sinaPayUnBandBankAuthCodeRequestHandler".equals(m)) {
            State.Ticket t = ticket(c, "unbindcard");
            s.cards.remove(t.card.id);
            s.push(me.id, "解绑成功", "银行卡" + last4(t.card) + "已解绑。");
            return Reply.ok(null);
        }
        // cashFlowRequestHandler: the user's records, newest first, optionally of one type
        List<State.Flow> mine = new ArrayList<State.Flow>();
        String type = c.str("type"), info = c.str("typeInfo");
        for (int k = s.flows.size() - 1; k >= 0; k--) {
            State.Flow f = s.flows.get(k);
            if (me.id.equals(f.userId) && (type == null || type.equals(f.type))
                    && (info == null || info.equals(f.typeInfo))) mine.add(f);
        }
        Collections.sort(mine, new Comparator<State.Flow>() {
            @Override
            public int compare(State.Flow a, State.Flow b) {
                return Long.compare(b.time, a.time);
            }
        });
        List<Object> list = new ArrayList<Object>();
        for (State.Flow f : mine) {
            list.add(map("id", f.id, "moneyStr", State.money(f.money), "type", f.type, "typeInfo", f.typeInfo,
                    "time", State.time(f.time), "balance", State.money(f.balance), "frozenMoney", State.money(f.frozen),
                    "detail", f.detail));
        }
        return Reply.ok(paged(list, c.page(), c.size()));
    }
}

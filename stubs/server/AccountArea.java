/*
 * Stand-in for the P2P lending platform's server (the real one cannot be had): accounts. Log-in
 * (a new token per log-in), SMS codes, registration, password recovery, real-name verification,
 * investor permission and linked accounts.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class AccountArea extends Area {

    AccountArea(State s) {
        super(s);
    }

    @Override
    String[] methods() {
        return new String[]{"singleLoginRequestHandler", "loginRequestHandler", "smsRequestHandler",
                "singleRegistRequestHandler", "pwdFindHandler", "pwdFind2Handler", "sinapayRealnameRequestHandler",
                "investorPermissionRequestHandler", "findUserInfoRequestHandler", "relationUserRequestHandler"};
    }

    /** The bean.User shape the app keeps. */
    static Map<String, Object> user(State.User u) {
        return map("id", u.id, "tokenId", u.tokenId, "username", u.username, "password", u.password,
                "mobileNumber", u.mobileNumber, "realname", u.realname, "idCard", u.idCard);
    }

    static String mobile(Call c, String key) {
        String phone = c.str(key);
        if (phone == null || !phone.matches("1\\d{10}")) throw bad("手机号输入不正确");
        return phone;
    }

    @Override
    Reply handle(Call c) {
        if ("singleLoginRequestHandler".equals(c.method)) {
            String name = c.need("username", "请输入用户名");
            String password = c.need("password", "请输入密码");
            State.User u = s.byName(name);
            if (u == null || !password.equals(u.password)) throw bad("用户名或密码错误");
            u.tokenId = s.newToken();
            return Reply.ok(user(u));
        }
        if ("loginRequestHandler".equals(c.method)) {
            return Reply.ok(user(c.me()));
        }
        if ("smsRequestHandler".equals(c.method)) {
            String phone = mobile(c, "phone");
            String op = c.need("op", "缺少短信类型");
            State.User u = s.byMobile(phone);
            if ("zhuce".equals(op)) {
                if (u != null) throw bad("该手机号已注册");
                s.sms(phone, op);
                return Reply.ok(map("phone", phone));
            }
            if (u == null) throw bad("该手机号未注册");
            if ("zhaohui".equals(op)) {
                s.sms(phone, op);
                return Reply.ok(map("userId", u.id, "phone", phone));
            }
            if ("relation_user".equals(op)) {
                s.sms(phone, op);
                return Reply.ok(map("phone", phone));
            }
            throw bad("未知的短信类型");
        }
        if ("singleRegistRequestHandler".equals(c.method)) {
            String phone = mobile(c, "mobileNumber");
            if (s.byMobile(phone) != null) throw bad("该手机号已注册");
            String password = c.need("password", "密码不能为空");
            if (password.length() < 6) throw bad("密码长度不能少于6位");
            if (!s.useSms(phone, "zhuce", c.str("authCode"))) throw bad("验证码错误");
            String name = c.str("username") == null ? phone : c.str("username");
            if (s.byName(name) != null) throw bad("用户名已存在");
            State.User u = new State.User();
            u.id = s.nextId();
            u.username = name;
            u.password = password;
            u.mobileNumber = phone;
            u.tokenId = s.newToken();
            s.users.put(u.id, u);
            boolean gift = false;
            for (State.Campaign k : s.campaigns.values()) {
                if (k.grantFlag == 1) {
                    s.grant(u, k);
                    gift = true;
                }
            }
            s.push(u.id, "注册成功", gift ? "欢迎加入，新人卡券已放入您的账户。" : "欢迎加入。");
            return Reply.ok(map("receiveFlag", gift, "user", user(u)));
        }
        if ("pwdFindHandler".equals(c.method)) {
            String phone = mobile(c, "phone");
            State.User u = s.users.get(c.need("userId", "请先获取验证码"));
            if (u == null || !phone.equals(u.mobileNumber)) throw bad("手机号与账户不符");
            if (!s.useSms(phone, "zhaohui", c.str("code"))) throw bad("验证码错误");
            s.resetAllowed.add(u.id);
            return Reply.ok(map("userId", u.id));
        }
        if ("pwdFind2Handler".equals(c.method)) {
            State.User u = s.users.get(c.need("userId", "请先验证手机号"));
            if (u == null || !s.resetAllowed.contains(u.id)) throw bad("请先验证手机号");
            String pwd = c.need("newPwd", "输入不能为空");
            if (!pwd.equals(c.str("newPwd1"))) throw bad("两次输入不一致");
            if (pwd.length() < 6) throw bad("密码长度不能少于6位");
            u.password = pwd;
            s.resetAllowed.remove(u.id);
            return Reply.ok(null);
        }
        if ("sinapayRealnameRequestHandler".equals(c.method)) {
            State.User me = c.me();
            String name = c.str("realname");
            String idCard = c.str("idCard");
            if (name == null && idCard == null) {
                verifiedOrRefuse(me);
                return Reply.ok(user(me));
            }
            if (State.verified(me)) throw bad("您已完成实名认证");
            if (name == null || name.length() < 2) throw bad("请输入真实姓名");
            if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) throw bad("身份证号格式不正确");
            for (State.User u : s.users.values()) {
                if (idCard.equalsIgnoreCase(u.idCard)) throw bad("该身份证号已被认证");
            }
            me.realname = name;
            me.idCard = idCard.toUpperCase();
            s.push(me.id, "实名认证成功", "您已完成实名认证，可以充值和出借了。");
            return Reply.ok(user(me));
        }
        if ("investorPermissionRequestHandler".equals(c.method)) {
            verifiedOrRefuse(c.me());
            return Reply.ok(null);
        }
        if ("findUserInfoRequestHandler".equals(c.method)) {
            State.User u = s.byMobile(mobile(c, "mobile"));
            if (u == null) throw bad("该手机号未注册");
            String name = u.realname == null ? null : u.realname.charAt(0) + "**";
            return Reply.ok(map("id", u.id, "realname", name, "mobileNumber", State.mask(u.mobileNumber)));
        }
        // relationUserRequestHandler: link another account after its owner's SMS code
        State.User me = c.me();
        String phone = c.str("phone");
        State.User other = phone == null ? null : s.byMobile(phone);
        if (other == null) throw bad("该手机号未注册");
        if (other == me) throw bad("不能关联自己的账户");
        if (!s.useSms(phone, "relation_user", c.str("authCode"))) throw bad("验证码错误");
        me.linked.add(other.id);
        List<Object> linked = new ArrayList<Object>();
        for (String id : me.linked) linked.add(map("id", id, "mobileNumber", State.mask(s.users.get(id).mobileNumber)));
        return new Reply("SUCCESS", "关联成功，您已关联" + linked.size() + "个账户", GSON.toJson(linked));
    }
}

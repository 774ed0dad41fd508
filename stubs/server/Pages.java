/*
 * Stand-in for the P2P lending platform's server (the real one cannot be had): the pages the app
 * opens from its base URL. Agreements and banner/notice pages from the seed, the fee contract of a
 * loan, the invite page (which calls the app's JS bridge), the gateway's return page, and a small
 * generated PNG for any picture path.
 */
package server;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

class Pages {

    private final State s;

    Pages(State s) {
        this.s = s;
    }

    static final class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static Answer html(int status, String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head><body>"
                + "<h3>" + title + "</h3>" + body + "</body></html>";
        return new Answer(status, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers a GET of path (already URL-decoded; trailing blanks trimmed). */
    Answer get(String path) throws IOException {
        if (path.startsWith("/images/") || path.startsWith("/upload") || path.startsWith("/pic_")) return png(path);
        if (path.equals("/return")) return html(200, "操作成功", "<p>操作成功，请返回应用查看结果。</p>");
        if (path.startsWith("/fee-contract/")) {
            State.Loan l = s.loans.get(path.substring("/fee-contract/".length()));
            if (l == null) return html(404, "合同不存在", "<p>找不到该借款。</p>");
            State.User b = s.users.get(l.userId);
            double fee = 0;
            for (State.Plan p : l.plans) fee += p.fee;
            return html(200, "手续费合同", "<p>借款人：" + (b.realname == null ? State.mask(b.mobileNumber) : b.realname)
                    + "</p><p>借款项目：" + l.name + "（编号 " + l.id + "）</p><p>借款金额：" + State.money(l.loanMoney)
                    + "元，期限 " + l.deadline + (State.dayLoan(l) ? "天" : "个月") + "</p><p>平台服务费率：每期 "
                    + State.money(l.feeRate * 100) + "%，合计 " + State.money(fee) + "元，随每期还款支付。</p>");
        }
        if (path.equals("/mobile/proxy")) {
            String link = s.baseUrl + "/mobile/register?referrer=";
            return html(200, "邀请好友", "<p>已有 " + s.users.size() + " 位用户加入。邀请好友注册，好友可领取新人卡券。</p>"
                    + "<p><button onclick=\"window.android.Invitation('" + link + "')\">立即邀请</button></p>"
                    + "<p><button onclick=\"android.CopyUrl('" + link + "')\">复制邀请链接</button></p>"
                    + "<p><button onclick=\"android.Pickup()\">领取卡券</button></p>"
                    + "<p><button onclick=\"android.open()\">去出借</button></p>");
        }
        if (path.equals("/mobile/register")) return html(200, "注册", "<p>请下载应用后用手机号注册。</p>");
        State.Page page = s.seed.pages.get(path);
        if (page != null) return html(200, page.title, page.body);
        return html(404, "页面不存在", "<p>找不到该页面。</p>");
    }

    /** A small solid picture whose colour follows the path, so that pictures tell apart. */
    static Answer png(String path) throws IOException {
        BufferedImage img = new BufferedImage(160, 80, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, c.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Answer(200, "image/png", out.toByteArray());
    }
}

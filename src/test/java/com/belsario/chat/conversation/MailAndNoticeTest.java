/*
 * Checks the school mail and notice list screens against the stub server. The mail test adds nine
 * mails to the stub data, opens NewEmailActivity, waits for the first page, pulls the list up to
 * load more, then taps a seeded mail and checks the CommonWebActivity intent and the read label.
 * The notice test taps a notice, checks the page URL it opens and waits for the server record's
 * read flag. pullUp builds the drag from raw touch events sent to the refresh layout.
 */
package com.belsario.chat.conversation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsario.chat.R;
import com.belsario.chat.android.easeui.modules.conversation.NewEmailActivity;
import com.belsario.chat.android.easeui.modules.conversation.NoticeListActivity;
import com.belsario.newszys.AppTest;
import com.belsario.newszys.mvp.ui.activity.CommonWebActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The school mail and notice lists opened from the conversation list's entries. */
public class MailAndNoticeTest extends AppTest {

    /** Scrolls the list to its end and pulls the refresh layout up, as a finger would. */
    private static void pullUp(RecyclerView list, View layout) {
        // Scrolls to the last item and idles the main looper so the scroll is laid out before the
        // drag begins.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        int x = layout.getWidth() / 2;
        // The drag starts 10 px above the layout's bottom and moves up 100 then 400 px, all with
        // one timestamp; with a width of 200, x would be 100.
        int y = layout.getHeight() - 10;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - 400, 0));
        // ACTION_UP at the last position ends the drag, as a lifted finger would.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    /**
     * The id has to name a TextView inside row, or the cast fails.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void mailListPagesAndOpensAMailInTheWebScreen() {
        // Nine mails, X1 to X9, on top of the stub's seeded ones; createdTime appends i after "0",
        // so i has to stay a single digit for the field to keep its form.
        for (int i = 1; i <= 9; i++) {
            JsonObject mail = new JsonObject();
            mail.addProperty("id", "X" + i);
            mail.addProperty("yhm", "zhangsan");
            mail.addProperty("fsrxm", "学生处");
            mail.addProperty("zt", "旧通知" + i);
            mail.addProperty("emailListUrl", server.baseUrl() + "school/page/old-" + i);
            mail.addProperty("contentType", "0");
            mail.addProperty("createdTime", "2024-05-0" + i + " 08:00:00");
            server.data().mails.add(mail);
        }
        signIn("zhangsan");
        NewEmailActivity mails = Robolectric.buildActivity(NewEmailActivity.class).setup().get();
        RecyclerView list = mails.findViewById(R.id.rv_new_email);
        // Ten items make the first page, and the seeded mail with this title must be among them.
        waitFor(() -> list.getAdapter().getItemCount() == 10 && row(list, "关于期末考试安排的通知") != null);
        View first = row(list, "关于期末考试安排的通知");
        assertEquals("未读", text(first, R.id.tv_tip_read));
        assertEquals("发件人:教务处", text(first, R.id.tv_email_sender));

        pullUp(list, mails.findViewById(R.id.srf_new_email));
        // The pull must load two more items, 12 in all.
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        // The list is scrolled back to the top so the first mail's row is bound again before it is
        // tapped.
        list.scrollToPosition(0);
        waitFor(() -> row(list, "关于期末考试安排的通知") != null);
        row(list, "关于期末考试安排的通知").performClick();
        // Robolectric hands back the intent the click started.
        Intent web = shadowOf(mails).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        // The URL is the seeded mail M1's page, not one of the added X mails.
        assertEquals(server.baseUrl() + "school/page/mail-M1", web.getStringExtra("web_url"));
        assertEquals("关于期末考试安排的通知", web.getStringExtra("web_tile"));
        // The row is looked up again on each poll, since the list may rebind it when the read
        // label changes to 已读.
        waitFor(() -> "已读".equals(text(row(list, "关于期末考试安排的通知"), R.id.tv_tip_read)));
    }

    @Test
    public void noticeOpensItsPageAndIsMarkedReadOnTheServer() {
        signIn("zhangsan");
        NoticeListActivity notices = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        RecyclerView list = notices.findViewById(R.id.rv_notice);
        // Both seeded notices must be bound before the first one is checked.
        waitFor(() -> row(list, "奖学金申请审批") != null && row(list, "宿舍报修已处理") != null);
        assertEquals("未读", text(row(list, "奖学金申请审批"), R.id.tv_tip_read));
        row(list, "奖学金申请审批").performClick();
        assertEquals(server.baseUrl() + "school/page/flow-F1", shadowOf(notices).getNextStartedActivity().getStringExtra("web_url"));
        // The first stub flow is the notice tapped here; its sfyd turns "1" once the app has told
        // the server it was read.
        waitFor(() -> "1".equals(server.data().flows.get(0).get("sfyd").getAsString()));
        assertEquals("已读", text(row(list, "奖学金申请审批"), R.id.tv_tip_read));
    }
}

/*
 * Covers the global search screen and the per-chat history search. The global test types keywords
 * into one field and checks each result list and the Intent a tapped result starts. The history
 * tests seed the lisi and zhangsan chat through ChatPeer connections, which are closed before
 * zhangsan signs in. They then open NewSearchLocalActivity on that chat and narrow its results by
 * keyword, by a day range picked through days, and by sender, or follow a hit into the chat.
 * daysAgo gives noon timestamps, so each seeded message falls inside its intended day.
 */
package com.belsario.chat.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.easeui.modules.chat.ChatActivity;
import com.belsario.chat.android.easeui.modules.conversation.NewSearchLocalActivity;
import com.belsario.chat.android.easeui.modules.conversation.SearchActivity;
import com.belsario.chat.android.easeui.modules.conversation.SearchChooseSenderActivity;
import com.belsario.chat.android.model.proto.MessageProto;
import com.belsario.chat.android.utils.SpTools;
import com.belsario.chat.conversation.ChatPeer;
import com.belsario.newszys.AppTest;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Searching people, groups and assistants; searching a chat's history. */
public class ChatSearchTest extends AppTest {

    /**
     * Consumes the next Intent the given screen started, so two calls in a row read two different
     * starts.
     */
    private static Intent opened(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void searchFindsPeopleGroupsAndAssistantsAndOpensTheirChats() {
        signIn("zhangsan");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = search.findViewById(R.id.et_search);

        input.setText("李"); // typed one character at a time: the answer for "李" comes too
        input.setText("李四");
        // Both answers must be in before counting. No OkGo call may still be running, and the main
        // looper is idled afterwards so that queued list updates are applied.
        waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0
                && row(search.findViewById(R.id.rv_search_1), "李四") != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) search.findViewById(R.id.rv_search_1)).getChildCount());
        row(search.findViewById(R.id.rv_search_1), "李四").performClick();
        Intent chat = opened(search);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("lisi", chat.getStringExtra("toChatId"));
        assertEquals("lisi:zhangsan", chat.getStringExtra("chatKey"));

        input.setText("计算机");
        waitFor(() -> row(search.findViewById(R.id.rv_search_2), "计算机学院交流群") != null);
        row(search.findViewById(R.id.rv_search_2), "计算机学院交流群").performClick();
        chat = opened(search);
        assertEquals("G1001", chat.getStringExtra("toChatId"));
        assertEquals(4, chat.getIntExtra("chatType", 0));

        input.setText("文件");
        waitFor(() -> row(search.findViewById(R.id.rv_search_0), "文件传输助手") != null);
        row(search.findViewById(R.id.rv_search_0), "文件传输助手").performClick();
        assertEquals("FILE_SEND_ASSISTANT:KEY:zhangsan", opened(search).getStringExtra("chatKey"));

        input.setText("赵钱");
        // A keyword matching nothing shows the no-result text with the keyword inside it.
        waitFor(() -> "暂无 赵钱 相关结果".equals(((TextView) search.findViewById(R.id.tv_no_search)).getText().toString()));
    }

    /** Noon of the day {@code days} before today, in ms. */
    private static long daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        // Moving back by days and then fixing the hour at noon keeps each timestamp 12 hours from
        // either midnight of the intended day. Minutes and seconds stay those of the current time.
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.set(Calendar.HOUR_OF_DAY, 12);
        return c.getTimeInMillis();
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp") // room for every result
    public void historySearchNarrowsByKeywordDateAndSenderAndOpensTheChatThere() throws Exception {
        String where;
        try (ChatPeer lisi = new ChatPeer(server, "lisi"); ChatPeer zhangsan = new ChatPeer(server, "zhangsan")) {
            lisi.sendText("zhangsan", "期末考试安排出来了", daysAgo(3));
            lisi.sendText("zhangsan", "周末一起聚餐", daysAgo(2));
            where = zhangsan.sendText("lisi", "考试在几楼", daysAgo(1));
            lisi.sendText("zhangsan", "祝考试顺利", daysAgo(0));
            server.chatSocket().push(MessageProto.Model.newBuilder().setId("card").setChatKey("lisi:zhangsan")
                    .setMessageType("3").setMethod("3").setTitle("普通消息").setFormat("7").setSender("lisi").setReceiver("zhangsan")
                    .setContent("{\"userId\":\"wangwu\",\"xm\":\"王五\",\"avatar\":\"\"}").setTimestamp(daysAgo(4)).build());
            // The four texts plus the pushed card make five stored messages. They must all be
            // stored before the peers close and zhangsan signs in.
            waitFor(() -> server.chatSocket().messages().size() == 5);
        }
        signIn("zhangsan");
        SpTools.putString(app(), SpKey.MYNAME, "张三"); // as the user's own profile stored it
        // as the contact's profile opens it (查找聊天记录)
        NewSearchLocalActivity search = Robolectric.buildActivity(NewSearchLocalActivity.class,
                new Intent(app(), NewSearchLocalActivity.class).putExtra("chatKey", "lisi:zhangsan").putExtra("chatType", "3"))
                .setup().get();
        ViewGroup list = search.findViewById(R.id.rv_search_local); // the 全部 tab's
        // the empty keyword at the start lists the whole chat, the card as a card
        waitFor(() -> row(list, "周末一起聚餐") != null && row(list, "期末考试安排出来了") != null && row(list, "王五") != null);

        EditText input = search.findViewById(R.id.et_local_search);
        // "考试" matches the messages of 3, 1 and 0 days ago and drops the one of 2 days ago.
        input.setText("考试");
        waitFor(() -> row(list, "周末一起聚餐") == null && row(list, "祝考试顺利") != null);
        assertTrue(row(list, "考试在几楼") != null && row(list, "期末考试安排出来了") != null);
        input.setText(""); // an empty keyword keeps the last results
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row(list, "祝考试顺利") != null && row(list, "周末一起聚餐") == null);
        // The keyword is put back so that the date and sender filters below narrow the "考试"
        // results.
        input.setText("考试");

        // date range: three days ago to yesterday
        search.findViewById(R.id.ll_time_select).performClick();
        waitFor(() -> days(search).size() > 3);
        List<View> days = days(search);
        // With today last, a list ending in three days ago, two days ago, yesterday and today
        // gives three days ago at size-4 and yesterday at size-2. They are tapped in that order,
        // as the range's start and then its end.
        days.get(days.size() - 4).performClick();
        days.get(days.size() - 2).performClick();
        search.findViewById(R.id.btn_select_time).performClick();
        // The range keeps the hits of 3 and 1 days ago and drops today's.
        waitFor(() -> row(list, "祝考试顺利") == null && row(list, "考试在几楼") != null && row(list, "期末考试安排出来了") != null);

        // sender: me
        search.findViewById(R.id.ll_send_select).performClick();
        Intent choose = opened(search);
        // The chooser is built from the very Intent the search started, so the result handed back
        // below answers that request.
        SearchChooseSenderActivity chooser = Robolectric.buildActivity(SearchChooseSenderActivity.class, choose).setup().get();
        waitFor(() -> row(chooser.findViewById(R.id.rv_choose_sender), "张三") != null);
        row(chooser.findViewById(R.id.rv_choose_sender), "张三").findViewById(R.id.group_content).performClick();
        chooser.findViewById(R.id.tv_choose_sender_sure).performClick();
        // The chooser's result code and Intent are passed to the search screen by hand, as the
        // system would do once the chooser finishes.
        shadowOf(search).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // Only zhangsan's own message in the range remains, and the sender label counts one chosen
        // person.
        waitFor(() -> row(list, "期末考试安排出来了") == null && row(list, "考试在几楼") != null);
        assertEquals("发送人:1人", ((TextView) search.findViewById(R.id.tv_send_select)).getText().toString());

        row(list, "考试在几楼").findViewById(R.id.history_content).performClick();
        Intent chat = opened(search);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("lisi", chat.getStringExtra("toChatId"));
        // The opened chat carries the id that sendText returned for that message.
        assertEquals(where, chat.getStringExtra("messageId"));
    }

    @Test
    public void historyHitOlderThanTheNewestPageOpensTheChatAtIt() throws Exception {
        try (ChatPeer lisi = new ChatPeer(server, "lisi")) {
            // Fifty more messages follow it without a given time, so the hit is older than the
            // newest fifty of the 51 stored.
            lisi.sendText("zhangsan", "实验室钥匙在我这", daysAgo(2));
            for (int i = 1; i <= 50; i++) lisi.sendText("zhangsan", "第" + i + "条");
            waitFor(() -> server.chatSocket().messages().size() == 51);
        }
        signIn("zhangsan");
        NewSearchLocalActivity search = Robolectric.buildActivity(NewSearchLocalActivity.class,
                new Intent(app(), NewSearchLocalActivity.class).putExtra("chatKey", "lisi:zhangsan").putExtra("chatType", "3"))
                .setup().get();
        ViewGroup list = search.findViewById(R.id.rv_search_local);
        ((EditText) search.findViewById(R.id.et_local_search)).setText("钥匙");
        waitFor(() -> row(list, "实验室钥匙在我这") != null);
        row(list, "实验室钥匙在我这").findViewById(R.id.history_content).performClick();
        ChatActivity chat = follow(search, ChatActivity.class);
        // The test passes only if the chat shows the older hit, even though fifty newer messages
        // follow it.
        waitFor(() -> row(chat.findViewById(R.id.rv_message_list), "实验室钥匙在我这") != null);
    }

    @Test
    public void nextPageOfADateRangeStaysInTheRange() throws Exception {
        try (ChatPeer lisi = new ChatPeer(server, "lisi")) {
            lisi.sendText("zhangsan", "三天前的消息", daysAgo(3));
            // Each message sits i seconds after noon yesterday, for example 第51条 at noon plus 51
            // s. All of them fall inside yesterday and after the message of three days ago.
            for (int i = 1; i <= 51; i++) lisi.sendText("zhangsan", "第" + i + "条", daysAgo(1) + i * 1000);
            waitFor(() -> server.chatSocket().messages().size() == 52);
        }
        signIn("zhangsan");
        NewSearchLocalActivity search = Robolectric.buildActivity(NewSearchLocalActivity.class,
                new Intent(app(), NewSearchLocalActivity.class).putExtra("chatKey", "lisi:zhangsan").putExtra("chatType", "3"))
                .setup().get();
        RecyclerView list = search.findViewById(R.id.rv_search_local);
        search.findViewById(R.id.ll_time_select).performClick();
        waitFor(() -> days(search).size() > 3);
        List<View> days = days(search);
        // Only yesterday is tapped. The page counts below show the three-day-old message staying
        // out of the results.
        days.get(days.size() - 2).performClick(); // yesterday
        search.findViewById(R.id.btn_select_time).performClick();
        waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The first page holds 50 of the 51 messages in range.
        assertEquals(50, list.getAdapter().getItemCount());

        // pull up at the end of the list for the next page
        list.scrollToPosition(49);
        shadowOf(Looper.getMainLooper()).idle();
        View layout = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        int x = layout.getWidth() / 2;
        // The touches go to the list's parent and start 10 px above its bottom edge.
        int y = layout.getHeight() - 10;
        // Each pair is an action and an upward offset: down at y, moves to y-100 and y-400, and up
        // at y-400. That is a 400 px drag upward, with every event stamped with the same time t.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], x, y - e[1], 0));
        }
        waitFor(() -> list.getAdapter().getItemCount() > 50);
        assertEquals(51, list.getAdapter().getItemCount()); // 第1条, not the message of three days ago
    }

    /** The calendar's days that can be picked, in order (today last). */
    private static List<View> days(Activity search) {
        ViewGroup calendar = search.findViewById(R.id.calendar_list);
        List<View> days = new ArrayList<>();
        // Only clickable children count as pickable days; the calendar's other children are left
        // out.
        for (int i = 0; i < calendar.getChildCount(); i++) {
            if (calendar.getChildAt(i).isClickable()) days.add(calendar.getChildAt(i));
        }
        return days;
    }
}

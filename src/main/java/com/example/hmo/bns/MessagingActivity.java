/*
 * Runs a one-to-one chat with the user passed in the intent: it shows their name, photo and online
 * state, lists the conversation and sends new messages. While the activity is resumed, a
 * background poller thread starts a loadingMessages task every 3 seconds, each asking for messages
 * newer than the highest id held; a send that is not refused starts one too. Results are appended
 * on the UI thread to the list the adapter reads, and already-held messages are skipped by id.
 * onResume starts polling, and onPause and back navigation stop it; the poller and the UI thread
 * share the volatile stopThread flag and thread field.
 */
package com.example.hmo.bns;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toolbar;

import com.example.hmo.bns.adapters.MessageingAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.Messaging;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.pops.alertblockuserfrommessage;
import com.example.hmo.bns.tools.TimeUtils;
import com.example.hmo.bns.tools.Tools;

import java.util.ArrayList;

public class MessagingActivity extends MyAppCompatActivity {

    private ProgressBar loading;
    private ImageButton sendBdn, userLive, goBackBtn;

    private EditText addMessageTxt;

    private RecyclerView cmRecyclerView;
    private LinearLayoutManager cmLayoutManager;
    private MessageingAdapter cmAdapter;
    /**
     * Appending only newer messages keeps the list in ascending id order. The adapter reads this
     * same list.
     */
    private ArrayList<Messaging> messagings = new ArrayList<Messaging>();


    private TextView lastconnect;

    /**
     * recipient comes from the intent and is the other party in every request. currentUser is the
     * signed-in user, or null.
     */
    private User recipient, currentUser;

    /**
     * True only when the intent carries notification with the value ok. It decides where back
     * navigation goes.
     */
    private Boolean fromNotification = false;
    private ImageView userPhoto, recieverphoto;
    private TextView namereciever;

    private Toolbar mTopToolbar;


    private void insertMessage() {

    }

    private final void focusOnView() {
        // Last index of the list. With stack-from-end this brings the newest message into view.
        cmRecyclerView.smoothScrollToPosition(messagings.size() - 1);
    }

    private void startMessagesLoading() {
        // The flag is cleared before the new thread starts, because a thread that sees it set
        // exits at once.
        stopThread = false;
        startThread();
    }

    /**
     * Highest message id held, or 0 for an empty list; ids 3, 7 and 5 give 7. It is the cursor for
     * fetching, so each poll asks only for messages after it.
     */
    public int lastId() {
        int last = 0;
        try {
            for (Messaging msg : messagings) {
                if (last < msg.getIdmessage()) last = msg.getIdmessage();
            }
            return last;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Stays true until the first load finishes, so the initial history fills in without the chat
     * sound.
     */
    private Boolean firstTimeLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messaging);

        // The user this chat is with, read as a serialized User under the key user.
        recipient = (User) getIntent().getSerializableExtra("user");

        Intent intent = getIntent();
        // A missing extra gives null, so the equals call throws and the catch leaves
        // fromNotification false.
        try {
            if (intent.getStringExtra("notification").equals("ok"))
                fromNotification = true;
        } catch (Exception e) {
        }

        lastconnect = (TextView) findViewById(R.id.lastconnect);
        userLive = (ImageButton) findViewById(R.id.userLive);

        findViewById(R.id.alert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the recipient to the block dialog through its chatUser field before
                // showing it.
                alertblockuserfrommessage alert = new alertblockuserfrommessage();
                alert.chatUser = recipient;
                alert.show(getFragmentManager(), "");
            }
        });

        // An online user gets the live icon and the active label. Otherwise the label shows how
        // long ago they last connected, and it is left unchanged if that fails.
        if (recipient.isConnected()) {
            userLive.setVisibility(View.VISIBLE);
            lastconnect.setText(getActivity().getString(R.string.actif));
        } else {
            userLive.setVisibility(View.GONE);
            try {
                lastconnect.setText(TimeUtils.ago(recipient.getLastconnect(), getActivity(), false));
            } catch (Exception e) {
            }
        }


        loading = (ProgressBar) findViewById(R.id.loading);
        sendBdn = (ImageButton) findViewById(R.id.sendBdn);
        addMessageTxt = (EditText) findViewById(R.id.addMessageTxt);
        userPhoto = (ImageView) findViewById(R.id.userPhoto);
        recieverphoto = (ImageView) findViewById(R.id.recieverphoto);
        namereciever = (TextView) findViewById(R.id.namereciever);
        goBackBtn = (ImageButton) findViewById(R.id.goBackBtn);

        recieverphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goprofile();
            }
        });

        namereciever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goprofile();
            }
        });

        try {
            namereciever.setText(recipient.getName());
        } catch (Exception e) {
        }

        if (recipient != null) {
            recipient.putPhoto(getActivity(), recieverphoto, false);
        }

        cmRecyclerView = (RecyclerView) findViewById(R.id.MessageListRecyclerView);
        cmLayoutManager = new LinearLayoutManager(this);
        // Stack-from-end fills the list from the bottom, so the latest messages sit next to the
        // input box.
        cmLayoutManager.setStackFromEnd(true);
        cmRecyclerView.setLayoutManager(cmLayoutManager);
        cmAdapter = new MessageingAdapter(this.messagings, getActivity());
        cmRecyclerView.setAdapter(cmAdapter);

        sendBdn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the current text. A send that is not refused then loads new messages at
                // once instead of waiting for the next poll.
                new addMessage().execute(new String[0]);
            }
        });

        goBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // Null when nobody is signed in, and then the user's own photo is not set.
        currentUser = User.getUser(getActivity(), true);
        if (currentUser != null) {
            currentUser.putPhoto(getActivity(), userPhoto, true);
        }


        addMessageTxt.requestFocus();

        Tools.trackFirebase(getActivity(), "Messaging", "Activity page");
    }

    @Override
    public void onBackPressed() {
        // When opened from a notification, back opens the dashboard with a slide animation instead
        // of returning to the previous screen.
        if (fromNotification) {
            startActivity(new Intent(getActivity(), DashboardActivity.class));
            overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
        } else {
            super.onBackPressed();
        }
        // Polling stops on either path.
        stopThread();
    }

    private Activity getActivity() {
        return this;
    }

    private void goprofile() {
        Intent intent = new Intent(getActivity(), ProfileActivity.class);
        // ProfileActivity receives the recipient under the same user key this activity reads.
        intent.putExtra("user", recipient);
        getActivity().startActivity(intent);
    }


    private class addMessage extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        protected String sendInBackground(String... params) {
            try {
                // Reads the input text on the background thread and sends it. If the call throws,
                // the catch skips the UI step and the text stays in the box.
                final int result = DAO.addMessage(recipient, addMessageTxt.getText().toString(), getActivity());
                // runOnUiThread only calls run() on what it is given, so this Thread serves as a
                // plain Runnable and is never started. The input is cleared whatever the result;
                // results 1 and 2 show the two block toasts, and any other result starts a fetch.
                runOnUiThread(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        addMessageTxt.getText().clear();
                        if (result == 1) {
                            Tools.showToast(getResources().getString(R.string.you_have_blocked), getActivity());
                        } else if (result == 2) {
                            Tools.showToast(getResources().getString(R.string.you_have_been_blocked), getActivity());
                        } else {
                            new loadingMessages().execute(new String[0]);
                        }
                    }
                }));
            } catch (Exception ignored) {
            }
            return null;
        }

        protected void onSendFinished(String result) {
            super.onPostExecute(result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return sendInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onSendFinished((String) result);
        }
    }


    /**
     * volatile because the poller thread reads both fields while the UI thread writes them.
     */
    private volatile boolean stopThread;

    private volatile Thread thread;

    // Polls for new messages every 3 seconds until stopped
    private void startThread() {
        // Each pass starts a loadingMessages task and then sleeps 3000 ms. An interrupt cuts the
        // sleep short, so the flag is checked again. A poller also ends once a newer one has
        // replaced it, so only one polls.
        thread = new Thread() {
            @Override
            public void run() {
                while (!stopThread && thread == this) {
                    new loadingMessages().execute(new String[0]);
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        };
        thread.start();
    }


    public void stopThread() {
        stopThread = true;
        // The interrupt wakes a poller in its 3000 ms sleep, so it sees the flag right away
        // instead of after the sleep ends.
        thread.interrupt();
    }

    private class loadingMessages extends AsyncTask {

        Boolean hasNewMessages = false;
        // The fetched messages, appended on the UI thread.
        ArrayList<Messaging> page;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        protected String loadInBackground(String... params) {


            try {
                // Asks for messages after the highest id held. An empty or failed fetch leaves
                // hasNewMessages false and page null, so onLoadFinished adds nothing.
                ArrayList<Messaging> newMessages = DAO.getMessages(recipient, lastId(), getActivity());

                if (newMessages.size() > 0) {
                    hasNewMessages = true;
                    page = newMessages;
                    if (!firstTimeLoad) {
                        Tools.playSound(getActivity(), R.raw.chat);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onLoadFinished(String result) {
            super.onPostExecute(result);

            if (hasNewMessages) {
                // New messages are appended after the ones already held, and lastId() then moves
                // to the newest. A poll that asked before the previous one was added brings some
                // again; those are skipped.
                int last = lastId();
                // Example: with ids up to 12 held, two polls that both asked after 12 receive 13
                // and 14. The first appends both; the second finds last at 14 and adds none.
                for (Messaging msg : page) {
                    if (msg.getIdmessage() > last) messagings.add(msg);
                }
                cmRecyclerView.getRecycledViewPool().clear();
                cmAdapter.notifyDataSetChanged();
                focusOnView();
            }

            // Runs after every poll, with or without new messages, and marks this conversation as
            // displayed.
            Messaging.setMessageDisplayed(getActivity(), recipient);

            // Whichever task finishes first clears it, so later results play the sound.
            firstTimeLoad = false;

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onLoadFinished((String) result);
        }
    }


    /**
     * Only sets the flag. The poller stops after its current sleep, and onResume starts a fresh
     * thread; a poller still sleeping then stops because it has been replaced.
     */
    private void stopMessagesLoading() {
        stopThread = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so polling runs only while the activity is in the foreground.
        startMessagesLoading();
    }


    @Override
    protected void onPause() {
        super.onPause();
        stopMessagesLoading();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chat, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The block item is reported as handled and does nothing here, so the superclass never
        // receives it. The alert button opens the block dialog instead.
        if (id == R.id.blockthisuser) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}

/*
 * Keeps the latest first page of messages as JSON in preferences under one key. loadFromCache
 * parses it back with Gson, and saveToCache serializes a wrapper inside a task passed to
 * RxSchedulers.post.
 */
package com.zenvevel.messagecenter.repository;

import com.google.gson.Gson;
import com.zenvevel.messagecenter.model.MessageWraper;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.RxSchedulers;

public class MessageRepository {
    private static final String CACHE_KEY = "key_message_wrap";
    /**
     * Holds the last parsed wrapper. When no JSON is stored, loadFromCache returns this instead,
     * which is null if nothing was ever parsed.
     */
    private MessageWraper wrapper;

    private MessageRepository() {
    }

    /**
     * The holder's instance is created once, when getInstance first touches this class.
     */
    private static class MessageRepositoryHandler {
        public static final MessageRepository INSTANCE = new MessageRepository();
    }

    public static MessageRepository getInstance() {
        return MessageRepositoryHandler.INSTANCE;
    }

    public MessageWraper loadFromCache() {
        Gson gson = new Gson();
        String json = PreferencesManager.getInstance().getString(CACHE_KEY);
        if (json != null) {
            // Each successful read replaces the held wrapper with a freshly parsed object.
            wrapper = gson.fromJson(json, MessageWraper.class);
        }
        return wrapper;
    }

    public void saveToCache(final MessageWraper messageWrapper) {
        RxSchedulers.post(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                PreferencesManager preferencesManager = PreferencesManager
                        .getInstance();
                preferencesManager.put(CACHE_KEY, gson.toJson(messageWrapper));
            }
        });
    }
}

/*
 * Stand-in for Realm's Java library (io.realm.Realm). Realm's engine is native code built for
 * Android devices and does not load on this JVM, so this keeps the objects in memory instead:
 * one store for the whole process, per class and primary key "id". Only the members that the
 * app calls are here.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A handle on the in-memory store. Stored objects are read and written through the
 * realmGet$field / realmSet$field methods of their RealmProxyInterface, as Realm's own proxies
 * do. Writes need a write transaction, and one thread at a time holds it.
 */
public class Realm {

    /**
     * Work run inside a write transaction by executeTransactionAsync.
     */
    public interface Transaction {

        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private static final String PRIMARY_KEY = "id";

    // クラス別、主キー別の保存データ
    private static final Map<Class<?>, Map<Object, RealmObject>> sStore = new HashMap<>();

    // 書き込みトランザクションのロック
    private static final ReentrantLock sWriteLock = new ReentrantLock();

    private boolean mClosed = false;

    private Realm() {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void close() {
        mClosed = true;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(clazz);
    }

    public void beginTransaction() {
        checkOpen();
        sWriteLock.lock();
    }

    public void commitTransaction() {
        sWriteLock.unlock();
    }

    /**
     * Runs the transaction on a worker thread, then calls onSuccess, or onError with what it
     * threw, on the calling thread's looper.
     */
    public void executeTransactionAsync(final Transaction transaction,
                                        final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        checkOpen();
        final Handler handler = new Handler(Looper.myLooper());

        new Thread(new Runnable() {
            @Override
            public void run() {
                Realm realm = getDefaultInstance();
                Runnable result;
                realm.beginTransaction();
                try {
                    transaction.execute(realm);
                    result = new Runnable() {
                        @Override
                        public void run() {
                            onSuccess.onSuccess();
                        }
                    };

                } catch (final Throwable error) {
                    result = new Runnable() {
                        @Override
                        public void run() {
                            onError.onError(error);
                        }
                    };

                } finally {
                    realm.commitTransaction();
                    realm.close();
                }
                handler.post(result);
            }
        }, "realm-async-transaction").start();
    }

    /**
     * Creates the object for json's "id", or updates the stored one, setting each key of json
     * through realmSet$key.
     */
    public <E extends RealmObject> E createOrUpdateObjectFromJson(Class<E> clazz, JSONObject json) {
        checkInTransaction();
        try {
            Object id = json.get(PRIMARY_KEY);
            E object;
            synchronized (sStore) {
                object = clazz.cast(table(clazz).get(id));
                if (object == null) {
                    object = clazz.getDeclaredConstructor().newInstance();
                }
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    setValue(object, key, json.isNull(key) ? null : json.get(key));
                }
                table(clazz).put(id, object);
            }
            return object;

        } catch (Exception e) {
            throw new io.realm.exceptions.RealmException(e.toString());
        }
    }

    /**
     * The stored objects of a class whose field equals value, in the order they were first
     * stored. Used by RealmQuery.
     */
    static <E extends RealmObject> List<E> findAll(Class<E> clazz, String field, Object value) {
        List<E> found = new ArrayList<>();
        synchronized (sStore) {
            for (RealmObject object : table(clazz).values()) {
                Object fieldValue = getValue(object, field);
                if (value == null ? fieldValue == null : value.equals(fieldValue)) {
                    found.add(clazz.cast(object));
                }
            }
        }
        return found;
    }

    /**
     * Removes an object from the store. Used by RealmObject.deleteFromRealm.
     */
    static void delete(RealmObject object) {
        checkInTransaction();
        synchronized (sStore) {
            table(object.getClass()).values().remove(object);
        }
    }

    private static Map<Object, RealmObject> table(Class<?> clazz) {
        Map<Object, RealmObject> table = sStore.get(clazz);
        if (table == null) {
            table = new LinkedHashMap<>();
            sStore.put(clazz, table);
        }
        return table;
    }

    private static Object getValue(Object object, String field) {
        try {
            return object.getClass().getMethod("realmGet$" + field).invoke(object);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            throw new IllegalArgumentException("Field '" + field + "' does not exist", e);
        }
    }

    private static void setValue(Object object, String field, Object value) throws Exception {
        for (Method method : object.getClass().getMethods()) {
            if (method.getName().equals("realmSet$" + field) && method.getParameterTypes().length == 1) {
                Class<?> type = method.getParameterTypes()[0];
                method.invoke(object, type == String.class && value != null ? value.toString() : value);
                return;
            }
        }
        throw new IllegalArgumentException("Field '" + field + "' does not exist");
    }

    private void checkOpen() {
        if (mClosed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    private static void checkInTransaction() {
        if (!sWriteLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction");
        }
    }
}

/* Stand-in for the (not served) libIMKit.so behind com.welvalix.imkit.IMClient: a client of the IM
 * relay stand-in (relay.h). Each IMClient owns one link; a reader thread, attached to the JVM,
 * turns the relay's lines into calls of the Java listener and request callbacks. Plain TCP. */
#include "relay.h"

#define NETERR 11
#define CONFLICT 13
#define SLOTS 256

enum { OTHER, LOGIN, LOGOUT };

typedef struct {
    pthread_mutex_t lock;
    int fd, logined, next;
    jobject listener;
    jobject cb[SLOTS];  /* request id % SLOTS -> its callback */
    int kind[SLOTS];
} client;

typedef struct {
    client *c;
    int fd;
} link_t;

static JavaVM *vm;
static jclass messageClass;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved) {
    JNIEnv *env;
    vm = jvm;
    (*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6);
    /* found through the loader of IMClient, which loads this library */
    messageClass = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "com/welvalix/imkit/IMClient$IMMessage"));
    return JNI_VERSION_1_6;
}

/* Calls onRequestResult(err) or, for an IMMessageCB, onMessageResult(err, uuid). */
static void answer(JNIEnv *env, jobject cb, int err, const char *uuid) {
    jclass k;
    jmethodID m;
    if (cb == NULL) return;
    k = (*env)->GetObjectClass(env, cb);
    m = (*env)->GetMethodID(env, k, "onMessageResult", "(ILjava/lang/String;)V");
    if (m != NULL) {
        (*env)->CallVoidMethod(env, cb, m, err, jstr(env, uuid));
    } else {
        (*env)->ExceptionClear(env);
        (*env)->CallVoidMethod(env, cb, (*env)->GetMethodID(env, k, "onRequestResult", "(I)V"), err);
    }
    (*env)->DeleteGlobalRef(env, cb);
}

/* Sends "<id> text" for a request; a request that can't go out is answered NETERR at once. */
static void request(JNIEnv *env, client *c, int kind, jobject cb, const char *text) {
    int id, sent;
    jobject ref = cb ? (*env)->NewGlobalRef(env, cb) : NULL;
    pthread_mutex_lock(&c->lock);
    id = ++c->next;
    c->cb[id % SLOTS] = ref;
    c->kind[id % SLOTS] = kind;
    sent = sendline(c->fd, id, text);
    if (sent != 0) c->cb[id % SLOTS] = NULL;
    pthread_mutex_unlock(&c->lock);
    if (sent != 0) answer(env, ref, NETERR, "");
}

/* Ends the current link from this side: its reader then stops without telling the listener. */
static void hangup(client *c) {
    pthread_mutex_lock(&c->lock);
    if (c->fd >= 0) shutdown(c->fd, SHUT_RDWR);
    c->fd = -1;
    c->logined = 0;
    pthread_mutex_unlock(&c->lock);
}

static void event(JNIEnv *env, client *c, const char *name, const char *sig, ...) {
    va_list args;
    jobject listener = c->listener;
    if (listener == NULL) return;
    va_start(args, sig);
    (*env)->CallVoidMethodV(env, listener, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, listener), name, sig), args);
    va_end(args);
}

/* An IMMessage from "<sender> <from> <time> <uuid> <content>". */
static jobject message(JNIEnv *env, char *rest) {
    jobject m = (*env)->AllocObject(env, messageClass);
    (*env)->SetLongField(env, m, (*env)->GetFieldID(env, messageClass, "sender", "J"), atoll(field(&rest)));
    (*env)->SetLongField(env, m, (*env)->GetFieldID(env, messageClass, "from", "J"), atoll(field(&rest)));
    (*env)->SetLongField(env, m, (*env)->GetFieldID(env, messageClass, "timeStamp", "J"), atoll(field(&rest)));
    (*env)->SetObjectField(env, m, (*env)->GetFieldID(env, messageClass, "uuid", "Ljava/lang/String;"), jstr(env, field(&rest)));
    (*env)->SetObjectField(env, m, (*env)->GetFieldID(env, messageClass, "content", "Ljava/lang/String;"), jstr(env, rest ? rest : ""));
    return m;
}

static void *reader(void *arg) {
    link_t *l = arg;
    client *c = l->c;
    JNIEnv *env;
    FILE *in = fdopen(l->fd, "r");
    char *line = NULL, *rest;
    size_t size = 0;
    jobject offline[SLOTS];
    int count = 0, mine;
    (*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL);
    while (getline(&line, &size, in) > 0) {
        const char *what;
        line[strcspn(line, "\r\n")] = 0;
        rest = line;
        what = field(&rest);
        (*env)->PushLocalFrame(env, 64);
        if (strcmp(what, "OK") == 0) {
            int id = atoi(field(&rest)), err = atoi(field(&rest)), kind;
            jobject cb;
            pthread_mutex_lock(&c->lock);
            cb = c->cb[id % SLOTS];
            kind = c->kind[id % SLOTS];
            c->cb[id % SLOTS] = NULL;
            if (kind == LOGIN && err == 0 && c->fd == l->fd) c->logined = 1;
            pthread_mutex_unlock(&c->lock);
            if (kind == LOGOUT) hangup(c);
            answer(env, cb, err, rest ? rest : "");
        } else if (strcmp(what, "MSG") == 0) {
            event(env, c, "onRecvMessage", "(Lcom/welvalix/imkit/IMClient$IMMessage;)V", message(env, rest));
        } else if (strcmp(what, "ROOM") == 0) {
            event(env, c, "onRecvRoomMessage", "(Lcom/welvalix/imkit/IMClient$IMMessage;)V", message(env, rest));
        } else if (strcmp(what, "OFF") == 0 && count < SLOTS) {
            offline[count++] = (*env)->NewGlobalRef(env, message(env, rest));
        } else if (strcmp(what, "OFFEND") == 0) {
            jobjectArray list = (*env)->NewObjectArray(env, count, messageClass, NULL);
            for (int i = 0; i < count; i++) {
                (*env)->SetObjectArrayElement(env, list, i, offline[i]);
                (*env)->DeleteGlobalRef(env, offline[i]);
            }
            count = 0;
            event(env, c, "onRecvOfflineMessage", "([Lcom/welvalix/imkit/IMClient$IMMessage;)V", list);
        } else if (strcmp(what, "CONFLICT") == 0) {
            const char *ip = field(&rest);
            hangup(c);
            event(env, c, "onConflict", "(Ljava/lang/String;I)V", jstr(env, ip), atoi(rest ? rest : "5"));
            event(env, c, "onOffline", "(I)V", CONFLICT);
        }
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
            (*env)->ExceptionClear(env);
        }
        (*env)->PopLocalFrame(env, NULL);
    }
    /* the relay went away (not hung up from here): fail what waits, tell the listener */
    pthread_mutex_lock(&c->lock);
    mine = c->fd == l->fd;
    if (mine) {
        c->fd = -1;
        c->logined = 0;
    }
    pthread_mutex_unlock(&c->lock);
    if (mine) {
        for (int i = 0; i < SLOTS; i++) {
            jobject cb;
            pthread_mutex_lock(&c->lock);
            cb = c->cb[i];
            c->cb[i] = NULL;
            pthread_mutex_unlock(&c->lock);
            answer(env, cb, NETERR, "");
        }
        event(env, c, "onOffline", "(I)V", NETERR);
        (*env)->ExceptionClear(env);
    }
    fclose(in);
    free(line);
    free(l);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

JNIEXPORT jlong JNICALL Java_com_welvalix_imkit_IMClient_NewIMClient(JNIEnv *env, jclass k) {
    client *c = calloc(1, sizeof(client));
    pthread_mutex_init(&c->lock, NULL);
    c->fd = -1;
    return (jlong) (intptr_t) c;
}

/* The memory stays: a reader thread may still be finishing with it. */
JNIEXPORT void JNICALL Java_com_welvalix_imkit_IMClient_DeleteDevice(JNIEnv *env, jclass k, jlong h) {
    hangup((client *) (intptr_t) h);
}

JNIEXPORT void JNICALL Java_com_welvalix_imkit_IMClient_setEventListener(JNIEnv *env, jclass k, jlong h, jobject listener) {
    ((client *) (intptr_t) h)->listener = (*env)->NewGlobalRef(env, listener);
}

/* Opens a link unless one is open already, then logs in on it (a second login on the same link
 * is no conflict). */
JNIEXPORT void JNICALL Java_com_welvalix_imkit_IMClient_login(JNIEnv *env, jclass k, jlong h, jstring host,
                                                              jint port, jlong uin, jstring token, jobject cb) {
    client *c = (client *) (intptr_t) h;
    char *name, *pass, text[512];
    pthread_mutex_lock(&c->lock);
    if (c->fd < 0) {
        name = utf8(env, host);
        c->fd = dial(name, port);
        free(name);
        if (c->fd >= 0) {
            pthread_t thread;
            link_t *l = malloc(sizeof(link_t));
            l->c = c;
            l->fd = c->fd;
            pthread_create(&thread, NULL, reader, l);
            pthread_detach(thread);
        }
    }
    pthread_mutex_unlock(&c->lock);
    pass = utf8(env, token);
    snprintf(text, sizeof text, "LOGIN %lld %s", (long long) uin, pass);
    free(pass);
    request(env, c, LOGIN, cb, text);
}

JNIEXPORT void JNICALL Java_com_welvalix_imkit_IMClient_logout(JNIEnv *env, jclass k, jlong h, jobject cb) {
    request(env, (client *) (intptr_t) h, LOGOUT, cb, "LOGOUT");
}

JNIEXPORT void JNICALL Java_com_welvalix_imkit_IMClient_joinRoom(JNIEnv *env, jclass k, jlong h, jstring token,
                                                                 jint room, jlong uin, jobject cb) {
    char text[64];
    snprintf(text, sizeof text, "JOIN %d %lld", room, (long long) uin);
    request(env, (client *) (intptr_t) h, OTHER, cb, text);
}

JNIEXPORT void JNICALL Java_com_welvalix_imkit_IMClient_exitRoom(JNIEnv *env, jclass k, jlong h, jobject cb) {
    request(env, (client *) (intptr_t) h, OTHER, cb, "EXIT");
}

/* The app passes "is a group chat" as the flag (to_uin is then the group): every message is kept
 * for a receiver that is offline. */
JNIEXPORT void JNICALL Java_com_welvalix_imkit_IMClient_sendMessage(JNIEnv *env, jclass k, jlong h, jlong to,
                                                                    jboolean group, jstring content, jobject cb) {
    char *body = utf8(env, content), *text = malloc(strlen(body) + 64);
    sprintf(text, "SEND %lld %d 1 %s", (long long) to, group ? 1 : 0, body);
    request(env, (client *) (intptr_t) h, OTHER, cb, text);
    free(body);
    free(text);
}

JNIEXPORT void JNICALL Java_com_welvalix_imkit_IMClient_sendRoomMessage(JNIEnv *env, jclass k, jlong h, jstring content, jobject cb) {
    char *body = utf8(env, content), *text = malloc(strlen(body) + 16);
    sprintf(text, "ROOMSEND %s", body);
    request(env, (client *) (intptr_t) h, OTHER, cb, text);
    free(body);
    free(text);
}

JNIEXPORT void JNICALL Java_com_welvalix_imkit_IMClient_sendRefresh(JNIEnv *env, jclass k, jlong h, jobject cb) {
    request(env, (client *) (intptr_t) h, OTHER, cb, "REFRESH");
}

JNIEXPORT jboolean JNICALL Java_com_welvalix_imkit_IMClient_logined(JNIEnv *env, jclass k, jlong h) {
    return ((client *) (intptr_t) h)->logined ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_welvalix_imkit_IMClient_disconnect(JNIEnv *env, jclass k, jlong h, jint err) {
    hangup((client *) (intptr_t) h);
}

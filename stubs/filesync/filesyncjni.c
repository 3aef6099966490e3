/*
 * Stand-in for the file-sync engine's JNI half (native library "filesyncjni"), which can't be had:
 * the native methods of com.mx.syremex.cloud.filesync.FileSync that the project calls, over the
 * engine in filesync.c. The nonblock calls are queued and answered through the FileSyncCallback
 * methods on one worker thread. There is no LAN link: LAN pings and sends fail at once, so senders
 * go through the server.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#include "filesync.h"

#define FN(type, name) JNIEXPORT type JNICALL Java_com_mx_syremex_cloud_filesync_FileSync_##name
#define S "Ljava/lang/String;"
#define O "Ljava/lang/Object;"

enum { PUT, GET_DATA, GET_FILE, DEL_FILE, DEL_DIR, UPDATE };
enum { CHANGE_UPDATE, CHANGE_PUT, CHANGE_DELETE };

typedef struct app {
    struct app *next;
    char *user, *name;
    jobject callback, context;
} app;

typedef struct job {
    struct job *next;
    int op, fail_conflict;
    volatile int cancelled;
    char *user, *app, *path, *local, *data;
    long len;
    jobject callback, context, progress, progress_context;
} job;

/* a native thread can't find the app's classes: they are looked up once, in JNI_OnLoad */
static JavaVM *vm;
static jclass task_class, entry_class, system_class;
static jmethodID task_init, entry_init, list_add, enum_ordinal, get_property;
static jmethodID on_return, on_progress, on_change_notify;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t wake = PTHREAD_COND_INITIALIZER;
static app *apps;
static job *head, *tail, *running;
static int worker_started;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved)
{
    JNIEnv *env;
    vm = jvm;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6)) {
        return JNI_ERR;
    }
    jclass callback = (*env)->FindClass(env, "com/mx/syremex/cloud/filesync/FileSyncCallback");
    task_class = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "com/mx/syremex/cloud/filesync/FileSyncReturnTask"));
    entry_class = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "com/mx/syremex/cloud/filesync/FileEntry"));
    system_class = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "java/lang/System"));
    if (!callback || !task_class || !entry_class || !system_class) {
        return JNI_ERR;
    }
    task_init = (*env)->GetMethodID(env, task_class, "<init>", "(I" S ")V");
    entry_init = (*env)->GetMethodID(env, entry_class, "<init>", "(" S "ZZJJJ)V");
    list_add = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/util/ArrayList"), "add", "(" O ")Z");
    enum_ordinal = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/Enum"), "ordinal", "()I");
    get_property = (*env)->GetStaticMethodID(env, system_class, "getProperty", "(" S S ")" S);
    on_return = (*env)->GetMethodID(env, callback, "on_return", "(" S S S "I" O "[BI)I");
    on_progress = (*env)->GetMethodID(env, callback, "on_progress", "(" S S S "JJJ" O ")I");
    on_change_notify = (*env)->GetMethodID(env, callback, "on_change_notify", "(" S "I" S S "ZZ[BIJ" O ")I");
    return on_change_notify ? JNI_VERSION_1_6 : JNI_ERR;
}

/* a malloc'd UTF-8 copy; "" for null */
static char *copy(JNIEnv *env, jstring s)
{
    const char *chars = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    char *result = strdup(chars ? chars : "");
    if (chars) {
        (*env)->ReleaseStringUTFChars(env, s, chars);
    }
    return result;
}

static jobject global(JNIEnv *env, jobject o)
{
    return o ? (*env)->NewGlobalRef(env, o) : NULL;
}

static void release(JNIEnv *env, jobject o)
{
    if (o) {
        (*env)->DeleteGlobalRef(env, o);
    }
}

/* a callback that throws is reported and the engine goes on */
static void checked(JNIEnv *env)
{
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

static app **find_app(const char *user, const char *name)
{
    app **a = &apps;
    while (*a && (strcmp((*a)->user, user) || strcmp((*a)->name, name))) {
        a = &(*a)->next;
    }
    return a;
}

static void drop_app(JNIEnv *env, app **a)
{
    app *gone = *a;
    *a = gone->next;
    release(env, gone->callback);
    release(env, gone->context);
    free(gone->user);
    free(gone->name);
    free(gone);
}

static int same_task(job *j, const char *user, const char *name, const char *path)
{
    return j && !strcmp(j->user, user) && !strcmp(j->app, name) && !strcmp(j->path, path);
}

static job *find_job(const char *user, const char *name, const char *path)
{
    job *j = head;
    while (j && !same_task(j, user, name, path)) {
        j = j->next;
    }
    return same_task(running, user, name, path) ? running : j;
}

static void drop_job(JNIEnv *env, job *j)
{
    release(env, j->callback);
    release(env, j->context);
    release(env, j->progress);
    release(env, j->progress_context);
    free(j->user);
    free(j->app);
    free(j->path);
    free(j->local);
    free(j->data);
    free(j);
}

static job *new_job(JNIEnv *env, int op, jstring user, jstring name, jstring path, jobject callback,
                    jobject context, jobject progress, jobject progress_context)
{
    job *j = calloc(1, sizeof *j);
    j->op = op;
    j->user = copy(env, user);
    j->app = copy(env, name);
    j->path = copy(env, path);
    j->callback = global(env, callback);
    j->context = global(env, context);
    j->progress = global(env, progress);
    j->progress_context = global(env, progress_context);
    return j;
}

static int report_progress(void *arg, long total, long done, long step)
{
    job *j = arg;
    if (j->progress) {
        JNIEnv *env;
        (*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6);
        (*env)->PushLocalFrame(env, 8);
        (*env)->CallIntMethod(env, j->progress, on_progress, (*env)->NewStringUTF(env, j->user),
                              (*env)->NewStringUTF(env, j->app), (*env)->NewStringUTF(env, j->path),
                              (jlong) total, (jlong) done, (jlong) step, j->progress_context);
        checked(env);
        (*env)->PopLocalFrame(env, NULL);
    }
    return j->cancelled;
}

static void tell_change(JNIEnv *env, jobject callback, jobject context, job *j, int type, int is_dir)
{
    (*env)->CallIntMethod(env, callback, on_change_notify, (*env)->NewStringUTF(env, j->user), type,
                          (*env)->NewStringUTF(env, j->app), (*env)->NewStringUTF(env, j->path),
                          (jboolean) is_dir, (jboolean) (type == CHANGE_PUT), NULL, 0, (jlong) time(NULL), context);
    checked(env);
}

static void perform(JNIEnv *env, job *j)
{
    char server[4096];
    char *out = NULL;
    long len = 0;
    int err = j->cancelled ? FS_CANCELLED : fs_path(server, sizeof server, j->user, j->app, j->path);
    if (!err) {
        switch (j->op) {
        case PUT:
            err = fs_write(server, j->local, j->data, j->len, j->fail_conflict, report_progress, j);
            break;
        case GET_DATA:
            len = fs_read(server, &out);
            err = len < 0 ? (int) len : 0;
            len = len < 0 ? 0 : len;
            break;
        case GET_FILE:
            err = fs_write(j->local, server, NULL, 0, 0, report_progress, j);
            break;
        case DEL_FILE:
        case DEL_DIR:
            err = fs_remove(server, j->op == DEL_DIR);
            break;
        }
    }
    /* the task is over once its work is: what the callbacks start next may touch the same path */
    pthread_mutex_lock(&lock);
    running = NULL;
    pthread_mutex_unlock(&lock);
    if (j->op == UPDATE && j->callback) {
        tell_change(env, j->callback, j->context, j, CHANGE_UPDATE, 1);
    }
    if (j->callback) {
        jbyteArray data = NULL;
        if (out) {
            data = (*env)->NewByteArray(env, len);
            (*env)->SetByteArrayRegion(env, data, 0, len, (const jbyte *) out);
        }
        (*env)->CallIntMethod(env, j->callback, on_return, (*env)->NewStringUTF(env, j->user),
                              (*env)->NewStringUTF(env, j->app), (*env)->NewStringUTF(env, j->path), err,
                              j->context, data, (jint) len);
        checked(env);
    }
    free(out);
    if (!err && (j->op == PUT || j->op == DEL_FILE || j->op == DEL_DIR)) {
        /* the app's own callback (the first one given to appinit) hears of the change */
        pthread_mutex_lock(&lock);
        app *a = *find_app(j->user, j->app);
        jobject callback = a ? (*env)->NewLocalRef(env, a->callback) : NULL;
        jobject context = a ? (*env)->NewLocalRef(env, a->context) : NULL;
        pthread_mutex_unlock(&lock);
        if (callback) {
            tell_change(env, callback, context, j, j->op == PUT ? CHANGE_PUT : CHANGE_DELETE, j->op == DEL_DIR);
        }
    }
}

static void *work(void *arg)
{
    JNIEnv *env;
    JavaVMAttachArgs args = { JNI_VERSION_1_6, "filesync-worker", NULL };
    (*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, &args);
    for (;;) {
        pthread_mutex_lock(&lock);
        while (!head) {
            pthread_cond_wait(&wake, &lock);
        }
        job *j = running = head;
        head = j->next;
        if (!head) {
            tail = NULL;
        }
        pthread_mutex_unlock(&lock);
        (*env)->PushLocalFrame(env, 32);
        perform(env, j);
        (*env)->PopLocalFrame(env, NULL);
        drop_job(env, j);
    }
    return NULL;
}

/* queues a job of an app that was initialised; a delete waits for no task on its path: -39 */
static int submit(JNIEnv *env, job *j)
{
    char server[4096];
    int err = fs_path(server, sizeof server, j->user, j->app, j->path);
    pthread_mutex_lock(&lock);
    if (!err && !*find_app(j->user, j->app)) {
        err = FS_FAILED;
    }
    if (!err && (j->op == DEL_FILE || j->op == DEL_DIR) && find_job(j->user, j->app, j->path)) {
        err = FS_BUSY;
    }
    if (!err) {
        if (tail) {
            tail->next = j;
        } else {
            head = j;
        }
        tail = j;
        if (!worker_started) {
            pthread_t thread;
            worker_started = !pthread_create(&thread, NULL, work, NULL);
        }
        pthread_cond_signal(&wake);
    }
    pthread_mutex_unlock(&lock);
    if (err) {
        drop_job(env, j);
    }
    return err;
}

static jobject new_task(JNIEnv *env, int code, jstring id)
{
    return (*env)->NewObject(env, task_class, task_init, code, id);
}

FN(jint, start)(JNIEnv *env, jobject self, jstring server)
{
    jstring root = (*env)->CallStaticObjectMethod(env, system_class, get_property,
                                                  (*env)->NewStringUTF(env, "filesync.root"),
                                                  (*env)->NewStringUTF(env, "target/filesync-server"));
    char *dir = copy(env, root);
    int err = fs_start(dir);
    free(dir);
    return err;
}

FN(jint, stop)(JNIEnv *env, jobject self)
{
    return 0;
}

/* the user's space on the server; the key is the account server's to check */
FN(jint, login)(JNIEnv *env, jobject self, jstring user, jstring info, jstring key, jstring key2, jint type,
                jstring db_path, jobject callback, jobject context, jstring device, jobject callback1,
                jobject context1, jobject callback2, jobject context2)
{
    char *id = copy(env, user);
    int err = fs_login(id);
    free(id);
    return err;
}

/* the user's apps stop hearing of changes */
FN(jint, logout)(JNIEnv *env, jobject self, jstring user)
{
    char *id = copy(env, user);
    int err = FS_FAILED;
    pthread_mutex_lock(&lock);
    for (app **a = &apps; *a;) {
        if (!strcmp((*a)->user, id)) {
            drop_app(env, a);
            err = 0;
        } else {
            a = &(*a)->next;
        }
    }
    pthread_mutex_unlock(&lock);
    free(id);
    return err;
}

FN(jint, lansync_1get_1port)(JNIEnv *env, jobject self)
{
    return 0;
}

FN(jint, lansync_1update_1peer)(JNIEnv *env, jobject self, jstring peers)
{
    return 0;
}

FN(jobject, lansync_1ping)(JNIEnv *env, jobject self, jstring user, jstring device, jstring peer, jstring name,
                           jobject callback, jobject context)
{
    return new_task(env, FS_FAILED, NULL);
}

FN(jobject, lansync_1send_1file_1nonblock)(JNIEnv *env, jobject self, jstring user, jstring device, jstring name,
                                           jstring peer, jstring tag, jstring remote, jstring local,
                                           jobject callback, jobject context, jobject progress,
                                           jobject progress_context, jboolean flag)
{
    return new_task(env, FS_FAILED, NULL);
}

FN(jobject, lansync_1send_1data_1nonblock)(JNIEnv *env, jobject self, jstring user, jstring device, jstring name,
                                           jstring peer, jstring file, jstring description, jbyteArray data,
                                           jint len, jobject callback, jobject context, jobject progress,
                                           jobject progress_context, jboolean flag)
{
    return new_task(env, FS_FAILED, NULL);
}

FN(jint, lansync_1cancel_1task)(JNIEnv *env, jobject self, jstring user, jstring name, jstring task,
                                jobject task_type, jobject cancel_type)
{
    return FS_FAILED;
}

/* registers a user's app (again); its first callback hears of the changes */
FN(jint, appinit)(JNIEnv *env, jobject self, jstring user, jstring name, jstring db_path, jint max_tasks,
                  jobject callback, jobject context, jobject callback1, jobject context1, jobject callback2,
                  jobject context2, jboolean flag1, jboolean flag2)
{
    char *id = copy(env, user), *app_name = copy(env, name);
    if (!*id || !*app_name) {
        free(id);
        free(app_name);
        return FS_FAILED;
    }
    pthread_mutex_lock(&lock);
    app **a = find_app(id, app_name);
    if (*a) {
        drop_app(env, a);
    }
    app *added = calloc(1, sizeof *added);
    added->user = id;
    added->name = app_name;
    added->callback = global(env, callback);
    added->context = global(env, context);
    added->next = apps;
    apps = added;
    pthread_mutex_unlock(&lock);
    return 0;
}

FN(jint, appclean)(JNIEnv *env, jobject self, jstring user, jstring name)
{
    char *id = copy(env, user), *app_name = copy(env, name);
    pthread_mutex_lock(&lock);
    app **a = find_app(id, app_name);
    int err = *a ? 0 : FS_FAILED;
    if (*a) {
        drop_app(env, a);
    }
    pthread_mutex_unlock(&lock);
    free(id);
    free(app_name);
    return err;
}

FN(jint, put_1data_1nonblock)(JNIEnv *env, jobject self, jstring user, jstring name, jstring path, jobject mode,
                              jbyteArray data, jint len, jobject callback, jobject context, jobject progress,
                              jobject progress_context, jboolean flag)
{
    job *j = new_job(env, PUT, user, name, path, callback, context, progress, progress_context);
    j->fail_conflict = (*env)->CallIntMethod(env, mode, enum_ordinal) == 2;
    j->len = data ? len : 0;
    j->data = malloc(j->len + 1);
    if (j->len) {
        (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) j->data);
    }
    return submit(env, j);
}

FN(jint, put_1file_1nonblock)(JNIEnv *env, jobject self, jstring user, jstring name, jstring path, jobject mode,
                              jstring local, jobject callback, jobject context, jobject progress,
                              jobject progress_context, jboolean flag)
{
    job *j = new_job(env, PUT, user, name, path, callback, context, progress, progress_context);
    j->fail_conflict = (*env)->CallIntMethod(env, mode, enum_ordinal) == 2;
    j->local = copy(env, local);
    if (access(j->local, R_OK)) {
        drop_job(env, j);
        return FS_BAD_FILE;
    }
    return submit(env, j);
}

FN(jint, get_1data_1nonblock)(JNIEnv *env, jobject self, jstring user, jstring name, jstring path,
                              jobject callback, jobject context, jobject progress, jobject progress_context,
                              jboolean flag)
{
    return submit(env, new_job(env, GET_DATA, user, name, path, callback, context, progress, progress_context));
}

FN(jint, get_1file_1nonblock)(JNIEnv *env, jobject self, jstring user, jstring name, jstring path, jstring local,
                              jobject callback, jobject context, jobject progress, jobject progress_context,
                              jboolean flag)
{
    job *j = new_job(env, GET_FILE, user, name, path, callback, context, progress, progress_context);
    j->local = copy(env, local);
    return submit(env, j);
}

FN(jint, app_1update)(JNIEnv *env, jobject self, jstring user, jstring name, jobject callback, jobject context)
{
    return submit(env, new_job(env, UPDATE, user, name, NULL, callback, context, NULL, NULL));
}

typedef struct listing {
    JNIEnv *env;
    jobject list;
} listing;

static void add_entry(void *arg, const char *path, int is_dir, long size, long long mtime_ms)
{
    JNIEnv *env = ((listing *) arg)->env;
    jstring file = (*env)->NewStringUTF(env, path);
    jobject entry = (*env)->NewObject(env, entry_class, entry_init, file, (jboolean) is_dir, JNI_FALSE,
                                      (jlong) size, (jlong) mtime_ms, (jlong) mtime_ms);
    (*env)->CallBooleanMethod(env, ((listing *) arg)->list, list_add, entry);
    (*env)->DeleteLocalRef(env, entry);
    (*env)->DeleteLocalRef(env, file);
}

FN(jint, app_1ls)(JNIEnv *env, jobject self, jstring user, jstring name, jboolean recursive, jobject list)
{
    char *id = copy(env, user), *app_name = copy(env, name);
    char dir[4096];
    int err = fs_path(dir, sizeof dir, id, app_name, "");
    pthread_mutex_lock(&lock);
    if (!err && !*find_app(id, app_name)) {
        err = FS_FAILED;
    }
    pthread_mutex_unlock(&lock);
    if (!err) {
        listing found = { env, list };
        err = fs_list(dir, "", recursive, add_entry, &found);
    }
    free(id);
    free(app_name);
    return err;
}

/* a queued or running task of the path (its id) ends with -12; pausing is cancelling too */
FN(jint, app_1cancel_1task)(JNIEnv *env, jobject self, jstring user, jstring name, jstring task, jobject type)
{
    char *id = copy(env, user), *app_name = copy(env, name), *path = copy(env, task);
    pthread_mutex_lock(&lock);
    job *j = find_job(id, app_name, path);
    if (j) {
        j->cancelled = 1;
    }
    pthread_mutex_unlock(&lock);
    free(id);
    free(app_name);
    free(path);
    return j ? 0 : FS_FAILED;
}

FN(jint, del_1file_1nonblock)(JNIEnv *env, jobject self, jstring user, jstring name, jstring path,
                              jobject callback, jobject context, jboolean flag)
{
    return submit(env, new_job(env, DEL_FILE, user, name, path, callback, context, NULL, NULL));
}

FN(jint, del_1directory_1nonblock)(JNIEnv *env, jobject self, jstring user, jstring name, jstring path,
                                   jobject callback, jobject context, jboolean flag1, jboolean flag2)
{
    return submit(env, new_job(env, DEL_DIR, user, name, path, callback, context, NULL, NULL));
}

/*
 * Stand-in for the file-sync engine (native library "filesync"), which can't be had: the sync
 * server's storage, a folder holding <user>/<app>/<path> for every user (see filesync.h).
 */
#define _XOPEN_SOURCE 700
#include <dirent.h>
#include <errno.h>
#include <ftw.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#include "filesync.h"

static char root[4096];

static int mkdirs(const char *dir)
{
    char buf[4096];
    snprintf(buf, sizeof buf, "%s", dir);
    for (char *p = buf + 1; *p; p++) {
        if (*p == '/') {
            *p = 0;
            mkdir(buf, 0755);
            *p = '/';
        }
    }
    return mkdir(buf, 0755) == 0 || errno == EEXIST ? 0 : FS_FAILED;
}

int fs_start(const char *dir)
{
    snprintf(root, sizeof root, "%s", dir);
    return mkdirs(root);
}

/* makes the user's space */
int fs_login(const char *user)
{
    char dir[4096];
    snprintf(dir, sizeof dir, "%s/%s", root, user);
    return *root && *user && !strchr(user, '/') && strcmp(user, "..") ? mkdirs(dir) : FS_FAILED;
}

/* the server file of a user's app path; no ".." step may leave it */
int fs_path(char *out, size_t size, const char *user, const char *app, const char *path)
{
    char steps[4096];
    snprintf(steps, sizeof steps, "/%s/%s/%s/", user, app, path);
    if (!*root || !*user || !*app || strchr(user, '/') || strchr(app, '/') || strstr(steps, "/../")) {
        return FS_FAILED;
    }
    snprintf(out, size, "%s/%s/%s/%s", root, user, app, path[0] == '/' ? path + 1 : path);
    return 0;
}

/* writes target from the file source, or else from data, through a hidden part file that only a
   whole copy replaces it with; fail_conflict keeps an existing target */
int fs_write(const char *target, const char *source, const char *data, long len, int fail_conflict,
             fs_progress progress, void *arg)
{
    struct stat st;
    if (fail_conflict && stat(target, &st) == 0) {
        return FS_FAILED;
    }
    FILE *in = NULL;
    if (source) {
        in = fopen(source, "rb");
        if (!in || fstat(fileno(in), &st) || !S_ISREG(st.st_mode)) {
            if (in) {
                fclose(in);
            }
            return FS_BAD_FILE;
        }
        len = st.st_size;
    }
    char dir[4096], part[4200];
    snprintf(dir, sizeof dir, "%s", target);
    char *slash = strrchr(dir, '/');
    const char *name = target;
    if (slash) {
        *slash = 0;
        name = slash + 1;
        if (*dir) {
            mkdirs(dir);
        }
    }
    snprintf(part, sizeof part, "%s%s.%s.part", slash ? dir : "", slash ? "/" : "", name);
    FILE *out = fopen(part, "wb");
    int err = out ? 0 : FS_BAD_FILE;
    char buf[65536];
    for (long done = 0; !err && done < len;) {
        size_t n = len - done < (long) sizeof buf ? (size_t) (len - done) : sizeof buf;
        if (in) {
            n = fread(buf, 1, n, in);
        }
        if (n == 0 || fwrite(in ? buf : data + done, 1, n, out) != n) {
            err = FS_BAD_FILE;
            break;
        }
        done += n;
        if (progress && progress(arg, len, done, n)) {
            err = FS_CANCELLED;
        }
    }
    if (in) {
        fclose(in);
    }
    if (out && fclose(out) && !err) {
        err = FS_BAD_FILE;
    }
    if (!err && rename(part, target)) {
        err = FS_BAD_FILE;
    }
    if (err && out) {
        unlink(part);
    }
    return err;
}

/* the whole file into *out (to be freed); its length, or a negative code */
long fs_read(const char *file, char **out)
{
    struct stat st;
    FILE *in = fopen(file, "rb");
    if (!in || fstat(fileno(in), &st) || !S_ISREG(st.st_mode)) {
        if (in) {
            fclose(in);
        }
        return FS_BAD_FILE;
    }
    *out = malloc(st.st_size + 1);
    long n = fread(*out, 1, st.st_size, in);
    fclose(in);
    return n;
}

static int remove_entry(const char *path, const struct stat *st, int flag, struct FTW *ftw)
{
    return remove(path);
}

int fs_remove(const char *target, int dir)
{
    struct stat st;
    if (stat(target, &st) || !S_ISDIR(st.st_mode) != !dir) {
        return FS_BAD_FILE;
    }
    return (dir ? nftw(target, remove_entry, 16, FTW_DEPTH | FTW_PHYS) : unlink(target)) ? FS_FAILED : 0;
}

/* each entry under dir (prefix is its path in the app); an app not yet written to is empty */
int fs_list(const char *dir, const char *prefix, int recursive, fs_entry entry, void *arg)
{
    DIR *d = opendir(dir);
    if (!d) {
        return errno == ENOENT ? 0 : FS_FAILED;
    }
    char path[4096], rel[4096];
    struct stat st;
    for (struct dirent *e; (e = readdir(d));) {
        if (e->d_name[0] == '.') {
            continue;
        }
        snprintf(path, sizeof path, "%s/%s", dir, e->d_name);
        snprintf(rel, sizeof rel, "%s/%s", prefix, e->d_name);
        if (stat(path, &st)) {
            continue;
        }
        entry(arg, rel, S_ISDIR(st.st_mode), st.st_size, st.st_mtim.tv_sec * 1000LL + st.st_mtim.tv_nsec / 1000000);
        if (recursive && S_ISDIR(st.st_mode)) {
            fs_list(path, rel, 1, entry, arg);
        }
    }
    closedir(d);
    return 0;
}

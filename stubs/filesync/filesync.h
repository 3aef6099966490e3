/*
 * Stand-in for the file-sync engine (native libraries "filesync" and "filesyncjni"), which can't be
 * had. The sync server is a folder (Java system property filesync.root): each user's apps are
 * folders under it, shared by every device of the user. filesync.c is the engine over that folder,
 * filesyncjni.c the bridge that FileSync's native methods call.
 */
#ifndef FILESYNC_H
#define FILESYNC_H

#include <stddef.h>

/* the codes the Java side knows: 0 is success */
#define FS_FAILED (-1)
#define FS_CANCELLED (-12)
#define FS_BAD_FILE (-15)
#define FS_BUSY (-39)

/* told as a transfer goes on; a nonzero answer cancels it */
typedef int (*fs_progress)(void *arg, long total, long done, long step);
/* told for each entry a listing finds; path starts with '/' */
typedef void (*fs_entry)(void *arg, const char *path, int is_dir, long size, long long mtime_ms);

int fs_start(const char *root);
int fs_login(const char *user);
int fs_path(char *out, size_t size, const char *user, const char *app, const char *path);
int fs_write(const char *target, const char *source, const char *data, long len, int fail_conflict,
             fs_progress progress, void *arg);
long fs_read(const char *file, char **out);
int fs_remove(const char *target, int dir);
int fs_list(const char *dir, const char *prefix, int recursive, fs_entry entry, void *arg);

#endif

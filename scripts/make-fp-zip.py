#!/usr/bin/env python3
"""Builds src/main/assets/fp.zip: one entry fp.db, the read-only path database of the system clean.

cleanup/store/FpDatabase unpacks the zip into the app's databases folder and reads table NewFilePath
through NewFilePathEntity (xUtils, database version 1). SystemCleanActivity uses three columns:
path2, a folder relative to shared storage that is appended to the storage root as it is (so it
starts with "/") and deleted whole; des, the label shown, whose words pick the icon (TYPE_CACHE:
缓存 cache, 日志 log, 临时 temp; TYPE_IMAGE: 缓存 cache, 预览 thumbnails); type, TYPE_CACHE or
TYPE_IMAGE. package and name tell which app owns the folder. No folder lies inside another, so no
size is counted twice.

Run from anywhere: python3 scripts/make-fp-zip.py
"""
import os
import sqlite3
import tempfile
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.join(ROOT, "src", "main", "assets", "fp.zip")

WECHAT = ("com.tencent.mm", "微信")
QQ = ("com.tencent.mobileqq", "QQ")
TENCENT = ("", "腾讯")
MEDIA = ("com.android.providers.media", "媒体存储")
SYSTEM = ("", "系统")

# (owner, des, path2, type)
ROWS = [
    (WECHAT, "微信运行日志", "/tencent/MicroMsg/xlog", "TYPE_CACHE"),
    (WECHAT, "微信崩溃日志", "/tencent/MicroMsg/crash", "TYPE_CACHE"),
    (WECHAT, "微信本地日志", "/tencent/MicroMsg/locallog", "TYPE_CACHE"),
    (WECHAT, "微信临时文件", "/tencent/MicroMsg/.tmp", "TYPE_CACHE"),
    (WECHAT, "微信传输临时文件", "/tencent/MicroMsg/CDNTemp", "TYPE_CACHE"),
    (WECHAT, "微信网页缓存", "/tencent/MicroMsg/WebviewCache", "TYPE_CACHE"),
    (WECHAT, "微信磁盘缓存", "/tencent/MicroMsg/diskcache", "TYPE_CACHE"),
    (WECHAT, "微信发送失败缓存", "/tencent/MicroMsg/FailMsgFileCache", "TYPE_CACHE"),
    (QQ, "QQ运行日志", "/tencent/MobileQQ/log", "TYPE_CACHE"),
    (QQ, "QQ通信日志", "/tencent/msflogs", "TYPE_CACHE"),
    (QQ, "QQ磁盘缓存", "/tencent/MobileQQ/diskcache", "TYPE_CACHE"),
    (QQ, "QQ文件传输临时文件", "/tencent/QQfile_recv/.tmp", "TYPE_CACHE"),
    (TENCENT, "腾讯登录日志", "/tencent/wtlogin", "TYPE_CACHE"),
    (TENCENT, "腾讯支付日志", "/tencent/Midas/log", "TYPE_CACHE"),
    (TENCENT, "腾讯统计缓存", "/tencent/mta", "TYPE_CACHE"),
    (("com.tencent.android.qqdownloader", "应用宝"), "应用宝日志", "/tencent/tassistant/log", "TYPE_CACHE"),
    (("com.tencent.android.qqdownloader", "应用宝"), "应用宝缓存", "/tencent/tassistant/cache", "TYPE_CACHE"),
    (("com.tencent.qqmusic", "QQ音乐"), "QQ音乐缓存", "/qqmusic/cache", "TYPE_CACHE"),
    (("com.netease.cloudmusic", "网易云音乐"), "网易云音乐缓存", "/netease/cloudmusic/Cache", "TYPE_CACHE"),
    (("", "百度"), "百度临时文件", "/baidu/tempdata", "TYPE_CACHE"),
    (("", ""), "视频播放缓存", "/VideoCache", "TYPE_CACHE"),
    (("", ""), "即时通讯日志", "/imsdklogs", "TYPE_CACHE"),
    (SYSTEM, "MIUI调试日志", "/MIUI/debug_log", "TYPE_CACHE"),
    (SYSTEM, "MTK系统日志", "/mtklog", "TYPE_CACHE"),
    (SYSTEM, "系统错误报告日志", "/bugreports", "TYPE_CACHE"),
    (MEDIA, "相册缩略图预览", "/DCIM/.thumbnails", "TYPE_IMAGE"),
    (MEDIA, "图片缩略图预览", "/Pictures/.thumbnails", "TYPE_IMAGE"),
    (MEDIA, "视频缩略图预览", "/Movies/.thumbnails", "TYPE_IMAGE"),
    (MEDIA, "音乐封面预览", "/Music/.thumbnails", "TYPE_IMAGE"),
    (QQ, "QQ文件缩略图预览", "/tencent/QQfile_recv/.thumbnails", "TYPE_IMAGE"),
    (QQ, "QQ图片缩略图预览", "/tencent/MobileQQ/thumb", "TYPE_IMAGE"),
    (QQ, "QQ头像缓存", "/tencent/MobileQQ/head/_hd", "TYPE_IMAGE"),
]


def build_db(path):
    db = sqlite3.connect(path)
    # The columns and types NewFilePathEntity maps (xUtils: int id -> INTEGER, String -> TEXT).
    db.execute('CREATE TABLE "NewFilePath" ('
               '"id" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, '
               '"package" TEXT, "des" TEXT, "path2" TEXT, "name" TEXT, "type" TEXT)')
    db.executemany('INSERT INTO "NewFilePath" ("package", "des", "path2", "name", "type") VALUES (?, ?, ?, ?, ?)',
                   [(owner[0], des, path2, owner[1], kind) for owner, des, path2, kind in ROWS])
    # FpDatabase opens with version 1; a matching user_version means no upgrade step runs.
    db.execute("PRAGMA user_version = 1")
    db.commit()
    db.execute("VACUUM")
    db.close()


def main():
    with tempfile.TemporaryDirectory() as tmp:
        db_path = os.path.join(tmp, "fp.db")
        build_db(db_path)
        os.makedirs(os.path.dirname(OUT), exist_ok=True)
        with open(db_path, "rb") as f:
            data = f.read()
        # A fixed time stamp keeps the zip the same from run to run.
        entry = zipfile.ZipInfo("fp.db", date_time=(2024, 1, 1, 0, 0, 0))
        entry.compress_type = zipfile.ZIP_DEFLATED
        with zipfile.ZipFile(OUT, "w") as z:
            z.writestr(entry, data)
    print("wrote %s (%d rows)" % (os.path.relpath(OUT, ROOT), len(ROWS)))


if __name__ == "__main__":
    main()

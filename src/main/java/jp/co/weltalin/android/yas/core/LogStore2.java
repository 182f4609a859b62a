/*
 * Wraps one Room buffer database and its DAO in static synchronized methods, so all threads share
 * one instance and their calls run one at a time. init opens the database named yasbuffer once.
 * Until then, and after close or reset, reads return null and writes do nothing.
 */
package jp.co.weltalin.android.yas.core;

import androidx.room.Room;

import android.content.Context;

import java.io.IOException;
import java.util.List;

class LogStore2 {

  private static BufferDatabase database;
  private static LogDao dao;

  /**
   * 获取queue中的日志
   */
  static synchronized List<BufferLog> getLogs(int state) {
    return (dao != null) ? dao.getLogsByProcessState(state) : null;
  }

  static synchronized void reset() {
    database = null;
    dao = null;
  }

  static synchronized void updateProcessState(int processState, List<Long> ids) {
    if (dao != null) {
      dao.updateProcessState(processState, ids);
    }
  }

  /**
   * 删除
   */
  static synchronized void deleteById(long id) {
    // Negative ids are ignored.
    if (dao != null && id >= 0) dao.deleteById(id);
  }

  /**
   * 初始化
   * @param context
   */
  static synchronized void init(Context context) {
    // 初始化上下文不能为空
    // 如果数据库为空,创建数据库
    if (context == null || database != null) return;
    // Room opens the file on first use, so the first DAO call, not this build, touches the disk,
    // and that call must be made off the main thread.
    database = Room.databaseBuilder(context, BufferDatabase.class, "yasbuffer").build();
    dao = database.getLogDao();
  }

  /**
   * 删除 queue中日志
   * @param ids 要删除日志的id列表
   */
  static synchronized void deleteByIds(List<Long> ids) {
    if (dao != null) dao.deleteByIds(ids);
  }

  /**
   * 插入日志
   * @param logs 日志
   * @return 日志id列表
   */
  static synchronized List<Long> insertLogs(List<BufferLog> logs) {
    // 如果Dao不存在,直接返回null
    return (dao != null) ? dao.insertAndReturnIds(logs) : null;
  }

  static synchronized void close() throws IOException {
    if (database != null) {
      database.close();
      // Clearing both fields lets a later init build a fresh database.
      reset();
    }
  }
}

package com.rallario.forum.activity.My;

/**
 * 喜欢TA的人，uid(int)为TA
 */
public class MyLikeStrangerActiivty extends MyLikeActiivty {
}

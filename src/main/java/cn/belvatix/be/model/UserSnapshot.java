package cn.belvatix.be.model;

/**
 * Author of a post as the server shows it; the app reads none of its fields.
 */
public class UserSnapshot {
}

package cn.belvatix.be.model;

/**
 * Response of the avatar address request; the app reads none of its fields.
 */
public class AvatarDownloadAddress {
}

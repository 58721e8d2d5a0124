package cn.belvatix.be.model;

/**
 * Response of the avatar upload info request; the app reads none of its fields.
 */
public class AvatarUploadInfo {
}

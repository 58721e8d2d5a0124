package cn.belvatix.be.model;

/**
 * Response of adding a family member; the app reads none of its fields.
 */
public class CreateFamilyMemberResult {
}

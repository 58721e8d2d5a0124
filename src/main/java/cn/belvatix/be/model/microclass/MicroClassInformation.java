/*
 * Read-only bundle of a micro class with its doctor, registry entry and avatar address. No setters
 * exist, so deserialization fills every field.
 */
package cn.belvatix.be.model.microclass;

import cn.belvatix.be.model.Doctor;

public class MicroClassInformation {

    private MicroClass microClass;
    private Doctor doctor;
    private MicroClassRegistry registry;    // null when not registered
    private String avatarAddress;

    public MicroClass getMicroClass() {
        return microClass;
    }

    public Doctor getDoctor() {
        return doctor;
    }

    public MicroClassRegistry getRegistry() {
        return registry;
    }

    public String getAvatarAddress() {
        return avatarAddress;
    }
}

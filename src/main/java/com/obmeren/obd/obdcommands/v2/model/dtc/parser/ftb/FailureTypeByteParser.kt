/*
 * Turns a failure-type byte value into the Android string resource id for its description. The
 * lookup table is built for each instance. parse reads that table and returns a sentinel when the
 * value has no entry, so callers need to check the result before resolving it as a string.
 */
package com.obmeren.obd.obdcommands.v2.model.dtc.parser.ftb

import com.obmeren.obd.obdcommands.R

class FailureTypeByteParser {
    /**
     * parse returns this sentinel for values with no entry in the table, so callers should compare
     * against it rather than pass it to a resource lookup.
     */
    val NO_FTB_DESCRIPTION = -1;

    /**
     * The keys are sparse: no key has a low nibble of 0, and runs such as 0x0A to 0x10, 0x2A to
     * 0x2E and everything above 0x98 are absent, so all of those values yield the sentinel.
     */
    val ftbDescriptionsMap = mapOf(
        0x01 to R.string.ftb_01,
        0x02 to R.string.ftb_02,
        0x03 to R.string.ftb_03,
        0x04 to R.string.ftb_04,
        0x05 to R.string.ftb_05,
        0x06 to R.string.ftb_06,
        0x07 to R.string.ftb_07,
        0x08 to R.string.ftb_08,
        0x09 to R.string.ftb_09,
        0x11 to R.string.ftb_11,
        0x12 to R.string.ftb_12,
        0x13 to R.string.ftb_13,
        0x14 to R.string.ftb_14,
        0x15 to R.string.ftb_15,
        0x16 to R.string.ftb_16,
        0x17 to R.string.ftb_17,
        0x18 to R.string.ftb_18,
        0x19 to R.string.ftb_19,
        0x1A to R.string.ftb_1A,
        0x1B to R.string.ftb_1B,
        0x1C to R.string.ftb_1C,
        0x1D to R.string.ftb_1D,
        0x1E to R.string.ftb_1E,
        0x1F to R.string.ftb_1F,
        0x21 to R.string.ftb_21,
        0x22 to R.string.ftb_22,
        0x23 to R.string.ftb_23,
        0x24 to R.string.ftb_24,
        0x25 to R.string.ftb_25,
        0x26 to R.string.ftb_26,
        0x27 to R.string.ftb_27,
        0x28 to R.string.ftb_28,
        0x29 to R.string.ftb_29,
        0x2F to R.string.ftb_2F,
        0x31 to R.string.ftb_31,
        0x32 to R.string.ftb_32,
        0x33 to R.string.ftb_33,
        0x34 to R.string.ftb_34,
        0x35 to R.string.ftb_35,
        0x36 to R.string.ftb_36,
        0x37 to R.string.ftb_37,
        0x38 to R.string.ftb_38,
        0x39 to R.string.ftb_39,
        0x3A to R.string.ftb_3A,
        0x41 to R.string.ftb_41,
        0x42 to R.string.ftb_42,
        0x43 to R.string.ftb_43,
        0x44 to R.string.ftb_44,
        0x45 to R.string.ftb_45,
        0x46 to R.string.ftb_46,
        0x47 to R.string.ftb_47,
        0x48 to R.string.ftb_48,
        0x49 to R.string.ftb_49,
        0x4A to R.string.ftb_4A,
        0x4B to R.string.ftb_4B,
        0x51 to R.string.ftb_51,
        0x52 to R.string.ftb_52,
        0x53 to R.string.ftb_53,
        0x54 to R.string.ftb_54,
        0x55 to R.string.ftb_55,
        0x61 to R.string.ftb_61,
        0x62 to R.string.ftb_62,
        0x63 to R.string.ftb_63,
        0x64 to R.string.ftb_64,
        0x65 to R.string.ftb_65,
        0x66 to R.string.ftb_66,
        0x67 to R.string.ftb_67,
        0x68 to R.string.ftb_68,
        0x71 to R.string.ftb_71,
        0x72 to R.string.ftb_72,
        0x73 to R.string.ftb_73,
        0x74 to R.string.ftb_74,
        0x75 to R.string.ftb_75,
        0x76 to R.string.ftb_76,
        0x77 to R.string.ftb_77,
        0x78 to R.string.ftb_78,
        0x79 to R.string.ftb_79,
        0x7A to R.string.ftb_7A,
        0x7B to R.string.ftb_7B,
        0x81 to R.string.ftb_81,
        0x82 to R.string.ftb_82,
        0x83 to R.string.ftb_83,
        0x84 to R.string.ftb_84,
        0x85 to R.string.ftb_85,
        0x86 to R.string.ftb_86,
        0x87 to R.string.ftb_87,
        0x88 to R.string.ftb_88,
        0x8F to R.string.ftb_8F,
        0x91 to R.string.ftb_91,
        0x92 to R.string.ftb_92,
        0x93 to R.string.ftb_93,
        0x94 to R.string.ftb_94,
        0x95 to R.string.ftb_95,
        0x96 to R.string.ftb_96,
        0x97 to R.string.ftb_97,
        0x98 to R.string.ftb_98
    )

    /**
     * The argument is matched as given, with no masking, so a signed byte widened to a negative
     * Int (0x81 read as -127) misses the table and gets the sentinel, while parse(0x1A) returns
     * R.string.ftb_1A.
     */
    fun parse(ftb: Int): Int {
        return if (ftbDescriptionsMap.containsKey(ftb)) {
            // The non-null assertion cannot fail because containsKey was checked just above.
            ftbDescriptionsMap[ftb]!!
        } else {
            NO_FTB_DESCRIPTION
        }
    }
}

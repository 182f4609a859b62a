/*
 * Turns a byte array plus a charset name into a String and converts carrier emoji on the way;
 * decodeText is the one public entry point and drives every private helper here. It takes a
 * carrier number from the name, sorts the name into a CharsetType and resolves a Charset to decode
 * with. Unicode text is decoded whole and then converted code point by code point through
 * EmojiCarrierMapper. Shift_JIS and ISO-2022-JP bytes are scanned in place, so two-byte emoji
 * sequences are swapped out before the runs around them are decoded. Calls share no state: the
 * carrier, category and charset are passed down as arguments.
 */
package app.emoji2

import app.emoji.EmojiCarrierMapper
import app.emoji.EmojiRanges
import java.io.ByteArrayInputStream
import java.nio.charset.Charset
import java.util.Locale

/**
 * Packs the two bytes into an array and hands it to the mapper for the category; callers treat -1
 * in element 0 as "not converted". Other categories get an empty array, but decodeMixedText never
 * asks for them because isEmojiLeadByte has already returned false.
 */
private fun convertEmojiPair(firstByte: Byte, secondByte: Byte, carrier: Int, charsetCategory: CharsetType): IntArray = when (charsetCategory) {
        CharsetType.SHIFT_JIS  -> EmojiCarrierMapper.shiftJisEmojiConvert(byteArrayOf(firstByte, secondByte), carrier)
        CharsetType.ISO_2022_JP -> EmojiCarrierMapper.JisEmojiConvert(byteArrayOf(firstByte, secondByte), carrier)
        else                   -> IntArray(0)
    }

/**
 * Tests the raw name as given, so the substring match is case-sensitive. A name holding the first
 * substring gives 2, a name holding only the second gives 3, and any other name gives 1. When both
 * substrings appear, the first branch wins.
 */
private fun detectCarrier(rawCharset: String): Int = when {
        rawCharset.contains("kddi") -> 2
        rawCharset.contains("softbank") -> 3
        else -> 1
    }

/**
 * Tries the options in order and the first match wins: a name the JVM supports is used as it
 * stands (Charset lookup ignores case), then the category's default charset, then two whole-string
 * regex matches on the lowercased name, and last US-ASCII. For example, an unsupported name such
 * as "x-sjis-custom" is put in SHIFT_JIS by decodeText and resolves here to SHIFT_JIS.
 */
private fun resolveCharset(rawCharset: String, charsetCategory: CharsetType): Charset {
    // Lowercases with a fixed locale so the regex checks below give the same result under any
    // default locale.
    val normalized = rawCharset.lowercase(Locale.US)
    return when {
        Charset.isSupported(rawCharset)             -> Charset.forName(rawCharset)
        charsetCategory == CharsetType.SHIFT_JIS   -> Charset.forName("SHIFT_JIS")
        charsetCategory == CharsetType.ISO_2022_JP -> Charset.forName("ISO-2022-JP")
        charsetCategory == CharsetType.UNICODE     -> Charsets.UTF_8
        // matches needs the whole name to fit, so "koi8-u" in any case is redirected, but a longer
        // name like "koi8-u-x" is not.
        Regex("koi8-u").matches(normalized) -> Charset.forName("koi8-r")
        Regex("iso-2022-jp-[\\d]+").matches(normalized) -> Charset.forName("iso-2022-jp")
        else                                       -> Charsets.US_ASCII
    } ?: Charsets.US_ASCII
}

// Maps private-use emoji code points (U+E001..U+E53E) into the U+FE000 block; any other code point is returned unchanged.
private fun mapEmojiCodePoint(codePoint: Int): Int = when (codePoint) {
        // A plain when lookup. Listed codes fall in runs E001..E05A, E101..E15A, E201..E25A,
        // E301..E34D, E401..E44C and E501..E53E, and codes in the gaps between runs pass through
        // unchanged. Every target lies above U+FFFF, so each mapped character grows from one
        // UTF-16 char to a surrogate pair.
        0xE001 -> 0xFE19B
        0xE002 -> 0xFE19C
        0xE003 -> 0xFE823
        0xE004 -> 0xFE19D
        0xE005 -> 0xFE19E
        0xE006 -> 0xFE4CF
        0xE007 -> 0xFE4CD
        0xE008 -> 0xFE4EF
        0xE009 -> 0xFE523
        0xE00A -> 0xFE525
        0xE00B -> 0xFE528
        0xE00C -> 0xFE538
        0xE00D -> 0xFEB96
        0xE00E -> 0xFEB97
        0xE00F -> 0xFEB98
        0xE010 -> 0xFEB93
        0xE011 -> 0xFEB94
        0xE012 -> 0xFEB95
        0xE013 -> 0xFE7D5
        0xE014 -> 0xFE7D2
        0xE015 -> 0xFE7D3
        0xE016 -> 0xFE7D1
        0xE017 -> 0xFE7DA
        0xE018 -> 0xFE7D4
        0xE019 -> 0xFE1BD
        0xE01A -> 0xFE1BE
        0xE01B -> 0xFE7E4
        0xE01C -> 0xFE7EA
        0xE01D -> 0xFE7E9
        0xE01E -> 0xFE7DF
        0xE01F -> 0xFE7E3
        0xE020 -> 0xFEB09
        0xE021 -> 0xFEB04
        0xE022 -> 0xFEB0C
        0xE023 -> 0xFEB0E
        0xE024 -> 0xFE01E
        0xE025 -> 0xFE01F
        0xE026 -> 0xFE020
        0xE027 -> 0xFE021
        0xE028 -> 0xFE022
        0xE029 -> 0xFE023
        0xE02A -> 0xFE024
        0xE02B -> 0xFE025
        0xE02C -> 0xFE026
        0xE02D -> 0xFE027
        0xE02E -> 0xFE028
        0xE02F -> 0xFE029
        0xE030 -> 0xFE040
        0xE031 -> 0xFE4D2
        0xE032 -> 0xFE041
        0xE033 -> 0xFE512
        0xE034 -> 0xFE825
        0xE035 -> 0xFE826
        0xE036 -> 0xFE4B0
        0xE037 -> 0xFE4BB
        0xE038 -> 0xFE4B2
        0xE039 -> 0xFE7EC
        0xE03A -> 0xFE7F5
        0xE03B -> 0xFE4C3
        0xE03C -> 0xFE800
        0xE03D -> 0xFE801
        0xE03E -> 0xFE813
        0xE03F -> 0xFEB82
        0xE040 -> 0xFE815
        0xE041 -> 0xFE816
        0xE042 -> 0xFE818
        0xE043 -> 0xFE980
        0xE044 -> 0xFE982
        0xE045 -> 0xFE981
        0xE046 -> 0xFE962
        0xE047 -> 0xFE983
        0xE048 -> 0xFE003
        0xE049 -> 0xFE001
        0xE04A -> 0xFE000
        0xE04B -> 0xFE002
        0xE04C -> 0xFE014
        0xE04D -> 0xFE009
        0xE04E -> 0xFE1AF
        0xE04F -> 0xFE1B8
        0xE050 -> 0xFE1C0
        0xE051 -> 0xFE1C1
        0xE052 -> 0xFE1B7
        0xE053 -> 0xFE1C2
        0xE054 -> 0xFE1C3
        0xE055 -> 0xFE1BC
        0xE056 -> 0xFE335
        0xE057 -> 0xFE330
        0xE058 -> 0xFE323
        0xE059 -> 0xFE320
        0xE05A -> 0xFE4F4
        0xE101 -> 0xFE52D
        0xE102 -> 0xFE52E
        0xE103 -> 0xFE52B
        0xE104 -> 0xFE526
        0xE105 -> 0xFE329
        0xE106 -> 0xFE327
        0xE107 -> 0xFE341
        0xE108 -> 0xFE344
        0xE109 -> 0xFE1C4
        0xE10A -> 0xFE1C5
        0xE10B -> 0xFE1BF
        0xE10C -> 0xFE1B0
        0xE10D -> 0xFE7ED
        0xE10E -> 0xFE4D1
        0xE10F -> 0xFEB56
        0xE110 -> 0xFE03C
        0xE111 -> 0xFE827
        0xE112 -> 0xFE510
        0xE113 -> 0xFE4F5
        0xE114 -> 0xFEB85
        0xE115 -> 0xFE7D9
        0xE116 -> 0xFE4CA
        0xE117 -> 0xFE515
        0xE118 -> 0xFE03F
        0xE119 -> 0xFE042
        0xE11A -> 0xFE1B2
        0xE11B -> 0xFE1AE
        0xE11C -> 0xFE1B3
        0xE11D -> 0xFE4F6
        0xE11E -> 0xFE53B
        0xE11F -> 0xFE537
        0xE120 -> 0xFE960
        0xE121 -> 0xFE4BC
        0xE122 -> 0xFE7FB
        0xE123 -> 0xFE7FA
        0xE124 -> 0xFE7FD
        0xE125 -> 0xFE807
        0xE126 -> 0xFE81D
        0xE127 -> 0xFE81E
        0xE128 -> 0xFE81F
        0xE129 -> 0xFE820
        0xE12A -> 0xFE81C
        0xE12B -> 0xFE1B1
        0xE12C -> 0xFE81B
        0xE12D -> 0xFE80B
        0xE12E -> 0xFEB32
        0xE12F -> 0xFE4DD
        0xE130 -> 0xFE80C
        0xE131 -> 0xFE7DB
        0xE132 -> 0xFE7D7
        0xE133 -> 0xFE80D
        0xE134 -> 0xFE7DC
        0xE135 -> 0xFE7EE
        0xE136 -> 0xFE7EB
        0xE137 -> 0xFE7F8
        0xE138 -> 0xFEB33
        0xE139 -> 0xFEB34
        0xE13A -> 0xFEB35
        0xE13B -> 0xFE509
        0xE13C -> 0xFEB59
        0xE13D -> 0xFE004
        0xE13E -> 0xFE4D6
        0xE13F -> 0xFE505
        0xE140 -> 0xFE507
        0xE141 -> 0xFE821
        0xE142 -> 0xFE52F
        0xE143 -> 0xFE514
        0xE144 -> 0xFEB86
        0xE145 -> 0xFEB87
        0xE146 -> 0xFE00B
        0xE147 -> 0xFE965
        0xE148 -> 0xFE546
        0xE149 -> 0xFE4DE
        0xE14A -> 0xFE4DF
        0xE14B -> 0xFE531
        0xE14C -> 0xFEB5E
        0xE14D -> 0xFE4B5
        0xE14E -> 0xFE7F7
        0xE14F -> 0xFE7F6
        0xE150 -> 0xFE7E7
        0xE151 -> 0xFE506
        0xE152 -> 0xFE1A1
        0xE153 -> 0xFE4B3
        0xE154 -> 0xFE4B6
        0xE155 -> 0xFE4B4
        0xE156 -> 0xFE4B9
        0xE157 -> 0xFE4BA
        0xE158 -> 0xFE4B7
        0xE159 -> 0xFE7E6
        0xE15A -> 0xFE7EF
        0xE201 -> 0xFE7F0
        0xE202 -> 0xFE7E8
        0xE203 -> 0xFEB24
        0xE204 -> 0xFEB19
        0xE205 -> 0xFEB61
        0xE206 -> 0xFEB62
        0xE207 -> 0xFEB25
        0xE208 -> 0xFEB1F
        0xE209 -> 0xFE044
        0xE20A -> 0xFEB20
        0xE20B -> 0xFE838
        0xE20C -> 0xFEB1A
        0xE20D -> 0xFEB1C
        0xE20E -> 0xFEB1B
        0xE20F -> 0xFEB1D
        0xE210 -> 0xFE82C
        0xE211 -> 0xFE82B
        0xE212 -> 0xFEB36
        0xE213 -> 0xFEB37
        0xE214 -> 0xFEB38
        0xE215 -> 0xFEB39
        0xE216 -> 0xFEB3A
        0xE217 -> 0xFEB3B
        0xE218 -> 0xFEB3C
        0xE219 -> 0xFEB63
        0xE21A -> 0xFEB64
        0xE21B -> 0xFEB67
        0xE21C -> 0xFE82E
        0xE21D -> 0xFE82F
        0xE21E -> 0xFE830
        0xE21F -> 0xFE831
        0xE220 -> 0xFE832
        0xE221 -> 0xFE833
        0xE222 -> 0xFE834
        0xE223 -> 0xFE835
        0xE224 -> 0xFE836
        0xE225 -> 0xFE837
        0xE226 -> 0xFEB3D
        0xE227 -> 0xFEB3E
        0xE228 -> 0xFEB3F
        0xE229 -> 0xFEB81
        0xE22A -> 0xFEB31
        0xE22B -> 0xFEB2F
        0xE22C -> 0xFEB40
        0xE22D -> 0xFEB41
        0xE22E -> 0xFEB99
        0xE22F -> 0xFEB9A
        0xE230 -> 0xFEB9B
        0xE231 -> 0xFEB9C
        0xE232 -> 0xFEAF8
        0xE233 -> 0xFEAF9
        0xE234 -> 0xFEAFA
        0xE235 -> 0xFEAFB
        0xE236 -> 0xFEAF0
        0xE237 -> 0xFEAF2
        0xE238 -> 0xFEAF1
        0xE239 -> 0xFEAF3
        0xE23A -> 0xFEAFC
        0xE23B -> 0xFEAFD
        0xE23C -> 0xFEAFE
        0xE23D -> 0xFEAFF
        0xE23E -> 0xFE4F8
        0xE23F -> 0xFE02B
        0xE240 -> 0xFE02C
        0xE241 -> 0xFE02D
        0xE242 -> 0xFE02E
        0xE243 -> 0xFE02F
        0xE244 -> 0xFE030
        0xE245 -> 0xFE031
        0xE246 -> 0xFE032
        0xE247 -> 0xFE033
        0xE248 -> 0xFE034
        0xE249 -> 0xFE035
        0xE24A -> 0xFE036
        0xE24B -> 0xFE037
        0xE24C -> 0xFEB42
        0xE24D -> 0xFEB27
        0xE24E -> 0xFEB29
        0xE24F -> 0xFEB2D
        0xE250 -> 0xFE839
        0xE251 -> 0xFE83A
        0xE252 -> 0xFEB23
        0xE253 -> 0xFE1B4
        0xE254 -> 0xFEE77
        0xE255 -> 0xFEE78
        0xE256 -> 0xFEE79
        0xE257 -> 0xFEE7A
        0xE258 -> 0xFEE7B
        0xE259 -> 0xFEE7C
        0xE25A -> 0xFEE7D
        0xE301 -> 0xFE527
        0xE302 -> 0xFE4D3
        0xE303 -> 0xFE045
        0xE304 -> 0xFE03D
        0xE305 -> 0xFE046
        0xE306 -> 0xFE828
        0xE307 -> 0xFE047
        0xE308 -> 0xFE048
        0xE309 -> 0xFE508
        0xE30A -> 0xFE803
        0xE30B -> 0xFE985
        0xE30C -> 0xFE987
        0xE30D -> 0xFEB43
        0xE30E -> 0xFEB1E
        0xE30F -> 0xFE50A
        0xE310 -> 0xFE516
        0xE311 -> 0xFEB58
        0xE312 -> 0xFE517
        0xE313 -> 0xFE53E
        0xE314 -> 0xFE50F
        0xE315 -> 0xFEB2B
        0xE316 -> 0xFE53C
        0xE317 -> 0xFE530
        0xE318 -> 0xFE4D4
        0xE319 -> 0xFE4D5
        0xE31A -> 0xFE4D7
        0xE31B -> 0xFE4D8
        0xE31C -> 0xFE195
        0xE31D -> 0xFE196
        0xE31E -> 0xFE197
        0xE31F -> 0xFE198
        0xE320 -> 0xFE199
        0xE321 -> 0xFE4D9
        0xE322 -> 0xFE4DA
        0xE323 -> 0xFE4F0
        0xE324 -> 0xFE808
        0xE325 -> 0xFE4F2
        0xE326 -> 0xFE814
        0xE327 -> 0xFEB0D
        0xE328 -> 0xFEB11
        0xE329 -> 0xFEB12
        0xE32A -> 0xFEB13
        0xE32B -> 0xFEB14
        0xE32C -> 0xFEB15
        0xE32D -> 0xFEB16
        0xE32E -> 0xFEB60
        0xE32F -> 0xFEB68
        0xE330 -> 0xFEB5D
        0xE331 -> 0xFEB5B
        0xE332 -> 0xFEB44
        0xE333 -> 0xFEB45
        0xE334 -> 0xFEB57
        0xE335 -> 0xFEB69
        0xE336 -> 0xFEB0A
        0xE337 -> 0xFEB0B
        0xE338 -> 0xFE984
        0xE339 -> 0xFE964
        0xE33A -> 0xFE966
        0xE33B -> 0xFE967
        0xE33C -> 0xFE968
        0xE33D -> 0xFE969
        0xE33E -> 0xFE96A
        0xE33F -> 0xFE96B
        0xE340 -> 0xFE963
        0xE341 -> 0xFE96C
        0xE342 -> 0xFE961
        0xE343 -> 0xFE96D
        0xE344 -> 0xFE96E
        0xE345 -> 0xFE051
        0xE346 -> 0xFE052
        0xE347 -> 0xFE053
        0xE348 -> 0xFE054
        0xE349 -> 0xFE055
        0xE34A -> 0xFE056
        0xE34B -> 0xFE511
        0xE34C -> 0xFE96F
        0xE34D -> 0xFE970
        0xE401 -> 0xFE345
        0xE402 -> 0xFE343
        0xE403 -> 0xFE340
        0xE404 -> 0xFE333
        0xE405 -> 0xFE347
        0xE406 -> 0xFE33C
        0xE407 -> 0xFE33F
        0xE408 -> 0xFE342
        0xE409 -> 0xFE32A
        0xE40A -> 0xFE33E
        0xE40B -> 0xFE33B
        0xE40C -> 0xFE32E
        0xE40D -> 0xFE32F
        0xE40E -> 0xFE326
        0xE40F -> 0xFE325
        0xE410 -> 0xFE322
        0xE411 -> 0xFE33A
        0xE412 -> 0xFE334
        0xE413 -> 0xFE339
        0xE414 -> 0xFE336
        0xE415 -> 0xFE338
        0xE416 -> 0xFE33D
        0xE417 -> 0xFE32D
        0xE418 -> 0xFE32C
        0xE419 -> 0xFE190
        0xE41A -> 0xFE192
        0xE41B -> 0xFE191
        0xE41C -> 0xFE193
        0xE41D -> 0xFE35B
        0xE41E -> 0xFEB9D
        0xE41F -> 0xFEB9E
        0xE420 -> 0xFEB9F
        0xE421 -> 0xFEBA0
        0xE422 -> 0xFEBA1
        0xE423 -> 0xFE351
        0xE424 -> 0xFE352
        0xE425 -> 0xFE829
        0xE426 -> 0xFE353
        0xE427 -> 0xFE358
        0xE428 -> 0xFE1A0
        0xE429 -> 0xFE1A2
        0xE42A -> 0xFE7D6
        0xE42B -> 0xFE7DD
        0xE42C -> 0xFE80E
        0xE42D -> 0xFE7DE
        0xE42E -> 0xFE7E5
        0xE42F -> 0xFE7F1
        0xE430 -> 0xFE7F2
        0xE431 -> 0xFE7F3
        0xE432 -> 0xFE7F4
        0xE433 -> 0xFE7FE
        0xE434 -> 0xFE7E0
        0xE435 -> 0xFE7E2
        0xE436 -> 0xFE518
        0xE437 -> 0xFEB17
        0xE438 -> 0xFE519
        0xE439 -> 0xFE51A
        0xE43A -> 0xFE51B
        0xE43B -> 0xFE51C
        0xE43C -> 0xFE007
        0xE43D -> 0xFE82A
        0xE43E -> 0xFE038
        0xE43F -> 0xFE971
        0xE440 -> 0xFE51D
        0xE441 -> 0xFE1C6
        0xE442 -> 0xFE51E
        0xE443 -> 0xFE005
        0xE444 -> 0xFE049
        0xE445 -> 0xFE51F
        0xE446 -> 0xFE017
        0xE447 -> 0xFE043
        0xE448 -> 0xFE513
        0xE449 -> 0xFE00A
        0xE44A -> 0xFE00C
        0xE44B -> 0xFE008
        0xE44C -> 0xFE00D
        0xE501 -> 0xFE4B8
        0xE502 -> 0xFE804
        0xE503 -> 0xFE805
        0xE504 -> 0xFE4BD
        0xE505 -> 0xFE4BE
        0xE506 -> 0xFE4BF
        0xE507 -> 0xFE802
        0xE508 -> 0xFE4C0
        0xE509 -> 0xFE4C4
        0xE50A -> 0xFE4C5
        0xE50B -> 0xFE4E5
        0xE50C -> 0xFE4E6
        0xE50D -> 0xFE4E7
        0xE50E -> 0xFE4E8
        0xE50F -> 0xFE4E9
        0xE510 -> 0xFE4EA
        0xE511 -> 0xFE4EB
        0xE512 -> 0xFE4EC
        0xE513 -> 0xFE4ED
        0xE514 -> 0xFE4EE
        0xE515 -> 0xFE1A4
        0xE516 -> 0xFE1A5
        0xE517 -> 0xFE1A6
        0xE518 -> 0xFE1A7
        0xE519 -> 0xFE1A8
        0xE51A -> 0xFE1A9
        0xE51B -> 0xFE1AA
        0xE51C -> 0xFE1AB
        0xE51D -> 0xFE4C6
        0xE51E -> 0xFE1B5
        0xE51F -> 0xFE1B6
        0xE520 -> 0xFE1C7
        0xE521 -> 0xFE1C8
        0xE522 -> 0xFE1C9
        0xE523 -> 0xFE1BA
        0xE524 -> 0xFE1CA
        0xE525 -> 0xFE1CB
        0xE526 -> 0xFE1CC
        0xE527 -> 0xFE1CD
        0xE528 -> 0xFE1CE
        0xE529 -> 0xFE1CF
        0xE52A -> 0xFE1D0
        0xE52B -> 0xFE1D1
        0xE52C -> 0xFE1D2
        0xE52D -> 0xFE1D3
        0xE52E -> 0xFE1D4
        0xE52F -> 0xFE1D5
        0xE530 -> 0xFE1D6
        0xE531 -> 0xFE1D7
        0xE532 -> 0xFE50B
        0xE533 -> 0xFE50C
        0xE534 -> 0xFE50D
        0xE535 -> 0xFE50E
        0xE536 -> 0xFE553
        0xE537 -> 0xFEB2A
        0xE538 -> 0xFEE70
        0xE539 -> 0xFEE71
        0xE53A -> 0xFEE72
        0xE53B -> 0xFEE73
        0xE53C -> 0xFEE74
        0xE53D -> 0xFEE75
        0xE53E -> 0xFEE76
        else -> codePoint
    }

private fun mapEmojiString(string: String): String {
    // The capacity is only a starting hint. Every mapped target is supplementary, so a one-char
    // input such as U+E001 comes out two chars long, and the builder grows as needed.
    val builder = StringBuilder(string.length)
    var offset = 0
    while (offset < string.length) {
        // Reads whole code points, so a surrogate pair already in the input reaches
        // mapEmojiCodePoint as one value, and the offset moves on by charCount, which is 1 or 2.
        val codePoint = string.codePointAt(offset)
        builder.appendCodePoint(mapEmojiCodePoint(codePoint))
        offset += Character.charCount(codePoint)
    }
    return builder.toString()
}

/**
 * Expects the unsigned byte value, 0..255. For Shift_JIS, 0..127 (ASCII) and 161..223 (half-width
 * katakana, 0xA1..0xDF) are one-byte characters, and any other byte starts a two-byte pair. Other
 * categories treat only 0..127 as single.
 */
private fun isSingleByteChar(firstByte: Int, charSetCategory: CharsetType): Boolean = when (charSetCategory) {
    CharsetType.SHIFT_JIS ->
        firstByte in 0..127 || firstByte in 161..223
    else -> firstByte in 0..127
}

/**
 * True only for the two exact lowercase names tested here, and only when the JVM does not support
 * the name itself. decodeText uses this to decide whether the decoded text also goes through
 * mapEmojiString.
 */
private fun isIphoneShiftJis(rawCharset: String): Boolean = !Charset.isSupported(rawCharset) &&
        (rawCharset == "x-iphone-shift_jis-2007" || rawCharset == "x-iphone-iso-2022-jp-2007")

/**
 * The "x-" prefix and the suffix add up to 19 chars, so length > 19 needs at least one char
 * between them. A name the JVM supports never matches. The raw name is not lowercased here, so the
 * test is case-sensitive.
 */
private fun isIphoneIsoJp2007(rawCharset: String): Boolean = !Charset.isSupported(rawCharset) &&
        rawCharset.length > 19
        && rawCharset.startsWith("x-")
        && rawCharset.endsWith("-iso-2022-jp-2007")

/**
 * Asks EmojiRanges whether the byte can start an emoji for this carrier and counts only a return
 * of 1 as yes. The category picks which checker is asked, and any other category never starts an
 * emoji.
 */
private fun isEmojiLeadByte(firstByte: Byte, carrier: Int, charsetCategory: CharsetType): Boolean = when (charsetCategory) {
    CharsetType.SHIFT_JIS   -> EmojiRanges.isDocomoEmoji(firstByte, carrier) == 1
    CharsetType.ISO_2022_JP -> EmojiRanges.isKddiEmoji(firstByte, carrier)  == 1
    else                    -> false
}

/**
 * Works on decoded text rather than on bytes. Each code point the range check accepts for this
 * carrier goes to unicodeEmojiConvert, and its non-zero results replace it. A code point the check
 * rejects, or one whose result starts with -1, is kept as it is.
 */
private fun encodeUnicodeEmoji(text: String, carrier: Int): String {
    val resultCodePoints = ArrayList<Int>()
    var offset = 0

    while (offset < text.length) {
        // Reset to the -1 sentinel on every pass, so a code point that skips conversion takes the
        // pass-through branch below.
        var result = intArrayOf(-1)
        val codePoint = text.codePointAt(offset)
        if (EmojiRanges.isSoftBankEmoji(codePoint, carrier) != 0)
            result = EmojiCarrierMapper.unicodeEmojiConvert(text.codePointAt(offset), carrier)
        if (result[0] != -1) {
            // Zero entries are dropped, so a result like [x, 0] adds one code point and [x, y]
            // adds two.
            for (value in result) {
                if (value != 0)
                    resultCodePoints.add(value)
            }
        } else {
            resultCodePoints.add(text.codePointAt(offset))
        }

        offset += Character.charCount(codePoint)
    }
    // Builds the String from code points, so supplementary values become surrogate pairs.
    return String(resultCodePoints.toIntArray(), 0, resultCodePoints.size)
}

// Decodes the bytes with the charset, replacing recognised two-byte emoji sequences with their converted code points.
private fun decodeMixedText(byteArray: ByteArray, charsetCategory: CharsetType, carrier: Int, charset: Charset): String {
    val result = StringBuilder()
    // Start of the byte run not yet decoded. Each run is decoded in one call, so multi-byte
    // characters between emoji are decoded together.
    var segmentStart = 0
    var position = 0
    // Stops one byte short of the end because a pair needs two bytes. A lone final byte stays in
    // the trailing run that is decoded after the loop.
    while (position + 1 < byteArray.size) {
        // A single-byte character moves on by one and stays in the current run.
        if (isSingleByteChar(byteArray[position].toInt() and 0xFF, charsetCategory)) {
            position++
            continue
        }
        // A two-byte character that is not an emoji lead, or whose conversion returns -1, is
        // skipped by two and stays in the run to be decoded normally.
        if (isEmojiLeadByte(byteArray[position], carrier, charsetCategory)) {
            val converted = convertEmojiPair(byteArray[position], byteArray[position + 1], carrier, charsetCategory)
            if (converted[0] != -1) {
                // Flushes the bytes gathered since segmentStart before the emoji is appended, so
                // output order is kept. Trace: bytes [A, L, T, B], where L is a lead and the
                // result is [x, 0]. Position 0 is single; position 1 flushes [A], sets
                // segmentStart to 3 and appends x. The loop ends at 3 because 4 < 4 fails, and [B]
                // is decoded as the tail.
                val preceding = position - segmentStart
                if (preceding > 0) {
                    val slice = ByteArray(preceding)
                    System.arraycopy(byteArray, segmentStart, slice, 0, preceding)
                    result.append(String(slice, charset))
                }
                // Moves past the two emoji bytes so the charset never decodes them.
                segmentStart = position + 2
                // Reads index 1, so a converter result whose first element is not -1 must hold at
                // least two entries. A 0 there means a single code point; otherwise the whole
                // array is appended as code points.
                if (converted[1] == 0) {
                    result.append(String(converted, 0, 1))
                } else {
                    result.append(String(converted, 0, converted.size))
                }
            }
        }
        position += 2
    }
    // Decodes what follows the last emoji. This is the whole input when no emoji was found or the
    // input has fewer than two bytes.
    val trailingLen = byteArray.size - segmentStart
    if (trailingLen > 0) {
        val slice = ByteArray(trailingLen)
        System.arraycopy(byteArray, segmentStart, slice, 0, trailingLen)
        result.append(String(slice, charset))
    }
    return result.toString()
}

/**
 * The carrier is taken from the raw name before anything else and is used by every branch. The
 * destructured triple fixes which bytes are decoded, with which Charset, and under which category.
 */
fun ByteArray.decodeText(rawCharset: String): String {
    val carrier = detectCarrier(rawCharset)
    val (bytes, charset, charsetCategory) = when {
        isIphoneIsoJp2007(rawCharset) -> {
            // The bytes produced through Iso2022JpInputStream are then handled as Shift_JIS, both
            // for the charset and for the emoji scan.
            val unwrappedBytes = Iso2022JpInputStream(ByteArrayInputStream(this)).readBytes()
            val category = CharsetType.SHIFT_JIS
            Triple(unwrappedBytes, resolveCharset("SHIFT_JIS", category), category)
        }
        else -> {
            val normalized = rawCharset.lowercase(Locale.US)
            // Order matters: a name holding both a Shift_JIS substring and "utf" counts as
            // SHIFT_JIS. For example, "ISO-2022-JP" lowercases to "iso-2022-jp" and becomes
            // ISO_2022_JP, while "UTF-8" becomes UNICODE.
            val category = when {
                normalized.contains("shift_jis") || normalized.contains("sjis") -> CharsetType.SHIFT_JIS
                normalized.contains("iso-2022-jp") -> CharsetType.ISO_2022_JP
                normalized.contains("utf") -> CharsetType.UNICODE
                else -> CharsetType.OTHER
            }
            Triple(this, resolveCharset(rawCharset, category), category)
        }
    }
    // OTHER gets a plain decode with the resolved charset, which is US-ASCII when nothing else
    // matched.
    return when (charsetCategory) {
        // Unicode input is decoded first and then converted per code point; it never goes through
        // the byte scanner.
        CharsetType.UNICODE  -> encodeUnicodeEmoji(String(bytes, charset), carrier)
        CharsetType.SHIFT_JIS, CharsetType.ISO_2022_JP  -> {
            val text = decodeMixedText(bytes, charsetCategory, carrier, charset)
            // mapEmojiString runs only for the two exact names isIphoneShiftJis accepts. Other
            // names that took the suffix-matched path above skip it.
            if (isIphoneShiftJis(rawCharset)) mapEmojiString(text) else text
        }
        else -> String(bytes, charset)
    }
}

/*
 * Rewrites resource ids whose package byte is 0x7f so that types 1 and 3 trade places, both in the
 * binary chunks of an apk and in hex literals in Java sources. main copies every zip entry to a
 * temporary archive, passing resource tables to arsc and compiled XML to xml, then moves that
 * archive over the apk. arsc hands each 0x7f package to pkg. Every chunk walk steps by the chunk
 * size read at offset 4, and value rewrites one typed value in place.
 */
import java.io.*;
import java.nio.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/** Swaps type ids 0x01 and 0x03 of package 0x7f in an aapt resource apk (resources.arsc, compiled XML) and in R.java files.
 *  Usage: java tools/SwapTypes.java APK DIR... */
public class SwapTypes {
  static int id(int v) {
    int t = (v >> 16) & 0xff;
    // The type becomes 4 - t, so 0x7f010005 becomes 0x7f030005 and back again; any other id is
    // returned unchanged.
    return (v >>> 24) != 0x7f || (t != 1 && t != 3) ? v : (v & 0xff00ffff) | (4 - t) << 16;
  }

  static void value(ByteBuffer b, int p) {
    int type = b.get(p + 3);
    // Only the reference and attribute types, plain or dynamic, hold an id in their data word.
    if (type == 1 || type == 2 || type == 7 || type == 8) b.putInt(p + 4, id(b.getInt(p + 4)));
  }

  static int u16(ByteBuffer b, int p) { return b.getShort(p) & 0xffff; }

  static void arsc(ByteBuffer b) {
    for (int p = u16(b, 2); p < b.limit(); p += b.getInt(p + 4)) if (u16(b, p) == 0x200 && b.getInt(p + 8) == 0x7f) pkg(b, p);
  }

  static void pkg(ByteBuffer b, int s) {
    // Offset 268 of the package header holds the offset of the type string pool, and o points at
    // that pool's offset array. Swapping its first and third offsets moves the type names along
    // with the ids.
    int ts = s + b.getInt(s + 268), o = ts + u16(b, ts + 2), a = b.getInt(o);
    b.putInt(o, b.getInt(o + 8));
    b.putInt(o + 8, a);
    for (int p = s + u16(b, s + 2); p < s + b.getInt(s + 4); p += b.getInt(p + 4)) {
      int ct = u16(b, p), hs = u16(b, p + 2);
      if (ct != 0x201 && ct != 0x202) continue;
      // Type and type-spec chunks both keep their type id in byte 8.
      b.put(p + 8, (byte) (id(0x7f000000 | b.get(p + 8) << 16) >> 16));
      if (ct == 0x202) continue;
      int n = b.getInt(p + 12), es = p + b.getInt(p + 16);
      for (int i = 0; i < n; i++) {
        int off = b.getInt(p + hs + 4 * i), e = es + off;
        // An offset of -1 marks an absent entry.
        if (off == -1) continue;
        // With flag bit 1 clear, the entry holds one value right after its header.
        if ((u16(b, e + 2) & 1) == 0) { value(b, e + u16(b, e)); continue; }
        // For complex entries, the parent id is rewritten first, then each 12-byte map, which is
        // an id followed by a value.
        b.putInt(e + 8, id(b.getInt(e + 8)));
        for (int k = 0, m = e + u16(b, e); k < b.getInt(e + 12); k++, m += 12) {
          b.putInt(m, id(b.getInt(m)));
          value(b, m + 4);
        }
      }
    }
  }

  static void xml(ByteBuffer b) {
    for (int p = u16(b, 2); p < b.limit(); p += b.getInt(p + 4)) {
      int ct = u16(b, p), x = p + u16(b, p + 2);
      // In a resource map chunk, every word after the 8-byte header is an attribute id.
      if (ct == 0x180) for (int q = p + 8; q < p + b.getInt(p + 4); q += 4) b.putInt(q, id(b.getInt(q)));
      if (ct == 0x104) value(b, x + 4);
      // In a start-element chunk, the attribute start, size and count sit at x+8, x+10 and x+12,
      // and each typed value lies 12 bytes into its attribute.
      if (ct == 0x102) for (int i = 0; i < u16(b, x + 12); i++) value(b, x + u16(b, x + 8) + i * u16(b, x + 10) + 12);
    }
  }

  public static void main(String[] args) throws IOException {
    Path apk = Paths.get(args[0]), tmp = Paths.get(args[0] + ".tmp");
    try (ZipFile in = new ZipFile(apk.toFile()); ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp))) {
      for (ZipEntry e : Collections.list(in.entries())) {
        byte[] d = in.getInputStream(e).readAllBytes();
        ByteBuffer b = ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
        if (d.length > 8 && b.getShort(0) == 2) arsc(b);
        if (d.length > 8 && b.getInt(0) == 0x80003) xml(b);
        ZipEntry n = new ZipEntry(e.getName());
        n.setMethod(e.getMethod());
        // ZipOutputStream needs the size and CRC before a stored entry is written.
        if (e.getMethod() == ZipEntry.STORED) {
          CRC32 c = new CRC32();
          c.update(d);
          n.setSize(d.length);
          n.setCompressedSize(d.length);
          n.setCrc(c.getValue());
        }
        out.putNextEntry(n);
        out.write(d);
      }
    }
    Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
    // This text pass over Java sources swaps the digit after 0x7f0, so the constants match the
    // rewritten apk.
    Pattern hex = Pattern.compile("0x7f0([13])");
    for (int i = 1; i < args.length; i++)
      try (Stream<Path> s = Files.walk(Paths.get(args[i]))) {
        for (Path f : s.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList()))
          Files.writeString(f, hex.matcher(Files.readString(f)).replaceAll(m -> "0x7f0" + (m.group(1).equals("1") ? "3" : "1")));
      }
  }
}

// Sorts an array by insertion, then finds values in it.
class Search {
  public static void main(String[] a) {
    System.out.println(new Sorter().run(5));
  }
}

class Sorter {
  int[] data;
  int size;

  public int run(int size) {
    int i;
    data = new int[size];
    i = this.setSize(size);
    i = 0;
    while (i < size) {
      data[i] = (size - i) * 10;
      i = i + 1;
    }
    i = this.sort();
    System.out.println(data[0]);
    System.out.println(data[(size - 1)]);
    System.out.println(this.find(30));
    return this.find(35);
  }

  public int setSize(int n) {
    size = n;
    return size;
  }

  // Insertion sort: the && does not read data[(j - 1)] once j is 0.
  public int sort() {
    int i;
    int j;
    int x;
    i = 1;
    while (i < size) {
      x = data[i];
      j = i;
      while ((0 < j) && (x < (data[(j - 1)]))) {
        data[j] = data[(j - 1)];
        j = j - 1;
      }
      data[j] = x;
      i = i + 1;
    }
    return 0;
  }

  // Index of x, or 0 - 1 when it is absent.
  public int find(int x) {
    int i;
    int found;
    i = 0;
    found = 0 - 1;
    while (i < size) {
      if ((data[i]) < x) {
      } else if (x < (data[i])) {
      } else
        found = i;
      i = i + 1;
    }
    return found;
  }
}
